package paymenterrors

import com.priretia.payment.fuel.PaymentUnauthorizedException

/**
 * Verification refused the payment: the card is blocked.
 */
class BlockedCardException : PaymentUnauthorizedException()
