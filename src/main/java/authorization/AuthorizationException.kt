package authorization

import com.priretia.payment.fuel.PaymentUnauthorizedException

/** A payment refused because the wash subscription can't be used; its subclasses say why. */
open class AuthorizationException : PaymentUnauthorizedException()
