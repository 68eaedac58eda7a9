package paymenterrors

import common.PaymentException

/**
 * The payment app answered with a result the app does not know; app names it, when known.
 */
class UnexpectedPaymentException(app: String? = null) : PaymentException(app)
