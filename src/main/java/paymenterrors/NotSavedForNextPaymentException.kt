package paymenterrors

import com.priretia.payment.fuel.PaymentUnauthorizedException

/**
 * Verification refused the payment: the card was not saved for the next payment.
 */
class NotSavedForNextPaymentException : PaymentUnauthorizedException()
