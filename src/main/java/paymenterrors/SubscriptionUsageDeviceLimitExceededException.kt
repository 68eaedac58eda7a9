package paymenterrors

import com.priretia.payment.fuel.PaymentUnauthorizedException

/**
 * The wash subscription cannot be used: its device limit is reached.
 */
class SubscriptionUsageDeviceLimitExceededException : PaymentUnauthorizedException()
