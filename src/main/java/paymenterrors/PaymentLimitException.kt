package paymenterrors

import common.PaymentException

/**
 * The payment exceeds a limit of the card or account.
 */
class PaymentLimitException : PaymentException()
