package paymenterrors

import com.priretia.payment.fuel.PaymentUnauthorizedException

/**
 * The wash subscription's monthly limit is reached; a single wash can still be bought.
 */
class SubscriptionUsageMonthlyLimitExceededSingleProductAvailableException : PaymentUnauthorizedException()
