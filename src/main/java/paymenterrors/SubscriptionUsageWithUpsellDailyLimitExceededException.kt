package paymenterrors

import com.priretia.payment.fuel.PaymentUnauthorizedException

/**
 * The wash subscription's daily limit is reached; an upgrade is offered.
 */
class SubscriptionUsageWithUpsellDailyLimitExceededException : PaymentUnauthorizedException()
