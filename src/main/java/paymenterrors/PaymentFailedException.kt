package paymenterrors

import common.PaymentException

/**
 * The payment app reported that the payment failed; app names it, when known.
 */
class PaymentFailedException(app: String? = null) : PaymentException(app)
