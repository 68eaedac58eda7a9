package paymenterrors

import com.priretia.payment.fuel.PaymentUnauthorizedException

/**
 * Verification refused the payment: the card has not enough money.
 */
class NotEnoughMoneyException : PaymentUnauthorizedException()
