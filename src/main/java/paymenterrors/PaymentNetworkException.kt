package paymenterrors

import common.PaymentException

/**
 * The payment failed for a network error.
 */
class PaymentNetworkException : PaymentException()
