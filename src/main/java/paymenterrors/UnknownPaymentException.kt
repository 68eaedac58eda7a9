package paymenterrors

import common.PaymentException

/**
 * The payment ended without a known result.
 */
class UnknownPaymentException : PaymentException()
