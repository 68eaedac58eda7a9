package paymenterrors

import authorization.AuthorizationException

/**
 * The wash subscription cannot be used: the user has no active subscription.
 */
class SubscriptionUsageNoActiveSubscriptionException : AuthorizationException()
