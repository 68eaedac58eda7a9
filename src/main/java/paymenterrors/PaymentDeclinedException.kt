package paymenterrors

import common.PaymentException

/**
 * The payment was declined.
 */
class PaymentDeclinedException : PaymentException()
