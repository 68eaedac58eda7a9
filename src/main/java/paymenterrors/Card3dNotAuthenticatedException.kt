package paymenterrors

import com.priretia.payment.fuel.PaymentUnauthorizedException

/**
 * Verification refused the payment: the card's 3-D Secure authentication did not pass.
 */
class Card3dNotAuthenticatedException : PaymentUnauthorizedException()
