package paymenterrors

import com.priretia.payment.fuel.PaymentUnauthorizedException

/**
 * The wash subscription cannot be used: its monthly limit is reached.
 */
class SubscriptionUsageMonthlyLimitExceededException : PaymentUnauthorizedException()
