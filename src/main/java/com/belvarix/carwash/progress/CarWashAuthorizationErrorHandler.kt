/*
 * Routes a failed payment authorization to one of two injected handlers, chosen by the exception's
 * type, so callers can pass every error through a single ErrorHandler.
 */
package com.belvarix.carwash.progress

import authorization.AuthorizationException
import com.belvarix.feature.cwc.CwsPaymentAuthorizationErrorHandler
import com.belvarix.feature.cws.purchase.PaymentAuthorizationErrorHandler
import com.lanriria.rx.error.ErrorHandler

class CarWashAuthorizationErrorHandler(
    private val paymentAuthorizationErrorHandler: PaymentAuthorizationErrorHandler,
    private val cwsPaymentAuthorizationErrorHandler: CwsPaymentAuthorizationErrorHandler
) : ErrorHandler {

    override fun invoke(exception: Exception) {
        // Only AuthorizationException takes this branch; any other exception goes to the general
        // payment handler.
        if (exception is AuthorizationException) {
            cwsPaymentAuthorizationErrorHandler.invoke(exception)
        } else {
            paymentAuthorizationErrorHandler.invoke(exception)
        }
    }
}
