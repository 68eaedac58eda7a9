package paymenterrors

import authorization.AuthorizationException

/**
 * The wash subscription's monthly limit is reached; an upgrade is offered and a single wash can still be bought.
 */
class SubscriptionUsageWithUpsellMonthlyLimitExceededSingleProductAvailableException : AuthorizationException()
