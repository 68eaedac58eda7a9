package paymenterrors

import com.priretia.payment.fuel.PaymentUnauthorizedException

/**
 * The wash subscription cannot be used: its daily limit is reached.
 */
class SubscriptionUsageDailyLimitExceededException : PaymentUnauthorizedException()
