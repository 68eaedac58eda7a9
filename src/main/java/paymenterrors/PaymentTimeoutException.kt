package paymenterrors

import common.PaymentException

/**
 * The payment timed out.
 */
class PaymentTimeoutException : PaymentException()
