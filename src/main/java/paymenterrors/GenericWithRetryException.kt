package paymenterrors

import com.priretia.payment.fuel.PaymentUnauthorizedException

/**
 * Verification refused the payment for a reason the user may retry.
 */
class GenericWithRetryException : PaymentUnauthorizedException()
