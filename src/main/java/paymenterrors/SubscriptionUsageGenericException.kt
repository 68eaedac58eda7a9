package paymenterrors

import authorization.AuthorizationException

/**
 * The wash subscription cannot be used, for no more specific reason.
 */
class SubscriptionUsageGenericException : AuthorizationException()
