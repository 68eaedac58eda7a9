package paymenterrors

import common.PaymentException

/**
 * The payment request was invalid.
 */
class PaymentInvalidException : PaymentException()
