package paymenterrors

import common.PaymentException

/**
 * The payment failed for no more specific reason.
 */
class PaymentGenericException : PaymentException()
