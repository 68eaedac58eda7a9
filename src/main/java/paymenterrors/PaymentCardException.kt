package paymenterrors

import common.PaymentException

/**
 * The payment failed because of the card.
 */
class PaymentCardException : PaymentException()
