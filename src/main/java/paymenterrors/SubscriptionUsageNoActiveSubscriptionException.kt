package paymenterrors

import com.priretia.payment.fuel.PaymentUnauthorizedException

/**
 * The wash subscription cannot be used: the user has no active subscription.
 */
class SubscriptionUsageNoActiveSubscriptionException : PaymentUnauthorizedException()
