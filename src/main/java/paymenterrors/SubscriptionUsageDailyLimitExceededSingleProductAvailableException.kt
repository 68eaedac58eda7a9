package paymenterrors

import authorization.AuthorizationException

/**
 * The wash subscription's daily limit is reached; a single wash can still be bought.
 */
class SubscriptionUsageDailyLimitExceededSingleProductAvailableException : AuthorizationException()
