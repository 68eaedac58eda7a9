package paymenterrors

import authorization.AuthorizationException

/**
 * The wash subscription's monthly limit is reached; an upgrade is offered.
 */
class SubscriptionUsageWithUpsellMonthlyLimitExceededException : AuthorizationException()
