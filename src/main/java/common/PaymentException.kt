package common

/**
 * Base of the exceptions a payment step fails with; message, when given, names the payment app.
 */
open class PaymentException(message: String? = null) : Exception(message)
