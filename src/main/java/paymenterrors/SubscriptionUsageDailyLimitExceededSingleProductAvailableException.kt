package paymenterrors

import com.priretia.payment.fuel.PaymentUnauthorizedException

/**
 * The wash subscription's daily limit is reached; a single wash can still be bought.
 */
class SubscriptionUsageDailyLimitExceededSingleProductAvailableException : PaymentUnauthorizedException()
