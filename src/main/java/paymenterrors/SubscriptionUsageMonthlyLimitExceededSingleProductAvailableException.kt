package paymenterrors

import authorization.AuthorizationException

/**
 * The wash subscription's monthly limit is reached; a single wash can still be bought.
 */
class SubscriptionUsageMonthlyLimitExceededSingleProductAvailableException : AuthorizationException()
