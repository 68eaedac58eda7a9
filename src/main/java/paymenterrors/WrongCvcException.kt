package paymenterrors

import com.priretia.payment.fuel.PaymentUnauthorizedException

/**
 * Verification refused the payment: the CVC was wrong.
 */
class WrongCvcException : PaymentUnauthorizedException()
