package paymenterrors

import authorization.AuthorizationException

/**
 * The wash subscription's daily limit is reached; an upgrade is offered and a single wash can still be bought.
 */
class SubscriptionUsageWithUpsellDailyLimitExceededSingleProductAvailableException : AuthorizationException()
