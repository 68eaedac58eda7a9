package paymenterrors

import authorization.AuthorizationException

/**
 * The wash subscription cannot be used: its daily limit is reached.
 */
class SubscriptionUsageDailyLimitExceededException : AuthorizationException()
