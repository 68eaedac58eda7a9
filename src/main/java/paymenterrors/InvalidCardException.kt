package paymenterrors

import com.priretia.payment.fuel.PaymentUnauthorizedException

/**
 * Verification refused the payment: the card is invalid.
 */
class InvalidCardException : PaymentUnauthorizedException()
