package paymenterrors

import com.priretia.payment.fuel.PaymentUnauthorizedException

/**
 * The wash subscription cannot be used, for no more specific reason.
 */
class SubscriptionUsageGenericException : PaymentUnauthorizedException()
