package paymenterrors

import common.PaymentException

/**
 * The user cancelled the payment; app names the payment app, when known.
 */
class PaymentCancelledException(app: String? = null) : PaymentException(app)
