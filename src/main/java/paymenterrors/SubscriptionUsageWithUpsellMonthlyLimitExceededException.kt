package paymenterrors

import com.priretia.payment.fuel.PaymentUnauthorizedException

/**
 * The wash subscription's monthly limit is reached; an upgrade is offered.
 */
class SubscriptionUsageWithUpsellMonthlyLimitExceededException : PaymentUnauthorizedException()
