package paymenterrors

import common.PaymentException

/**
 * The payment failed on the server.
 */
class PaymentServerException : PaymentException()
