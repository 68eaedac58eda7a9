package paymenterrors

import authorization.AuthorizationException

/**
 * The wash subscription's daily limit is reached; an upgrade is offered.
 */
class SubscriptionUsageWithUpsellDailyLimitExceededException : AuthorizationException()
