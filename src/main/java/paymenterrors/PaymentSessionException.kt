package paymenterrors

import common.PaymentException

/**
 * The payment session expired or is no longer valid.
 */
class PaymentSessionException : PaymentException()
