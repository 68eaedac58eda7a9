package paymenterrors

import authorization.AuthorizationException

/**
 * The wash subscription cannot be used: its device limit is reached.
 */
class SubscriptionUsageDeviceLimitExceededException : AuthorizationException()
