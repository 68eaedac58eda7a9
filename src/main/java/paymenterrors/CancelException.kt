package paymenterrors

import common.PaymentException

/**
 * The user left the card checkout without paying.
 */
class CancelException : PaymentException()
