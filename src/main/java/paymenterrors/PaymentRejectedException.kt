package paymenterrors

import common.PaymentException

/**
 * The payment was rejected.
 */
class PaymentRejectedException : PaymentException()
