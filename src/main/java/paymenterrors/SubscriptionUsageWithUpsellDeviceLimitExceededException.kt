package paymenterrors

import com.priretia.payment.fuel.PaymentUnauthorizedException

/**
 * The wash subscription's device limit is reached; an upgrade is offered.
 */
class SubscriptionUsageWithUpsellDeviceLimitExceededException : PaymentUnauthorizedException()
