package paymenterrors

import authorization.AuthorizationException

/**
 * The wash subscription cannot be used: its monthly limit is reached.
 */
class SubscriptionUsageMonthlyLimitExceededException : AuthorizationException()
