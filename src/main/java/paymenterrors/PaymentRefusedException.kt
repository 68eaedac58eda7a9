package paymenterrors

import common.PaymentException

/**
 * The payment was refused.
 */
class PaymentRefusedException : PaymentException()
