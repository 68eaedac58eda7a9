package paymenterrors

import common.PaymentException

/**
 * The payment failed: the card has expired.
 */
class PaymentExpiredCardException : PaymentException()
