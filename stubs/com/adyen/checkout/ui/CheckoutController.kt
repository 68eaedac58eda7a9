// Stand-in for the checkout SDK's controller (see com.adyen.checkout.core.CheckoutException).
package com.adyen.checkout.ui

import android.app.Activity
import android.content.Intent
import com.adyen.checkout.core.PaymentMethod
import com.adyen.checkout.core.PaymentMethodHandler
import com.adyen.checkout.core.PaymentReference
import com.adyen.checkout.core.StartPaymentParameters
import com.adyen.checkout.core.handler.StartPaymentParametersHandler

/** Sets up, starts and hands out handlers for checkout payments. */
object CheckoutController {

    /** Gives [handler] this app's setup parameters at once. */
    @JvmStatic
    fun startPayment(activity: Activity, handler: CheckoutSetupParametersHandler) =
        handler.onRequestPaymentSession(CheckoutSetupParameters("${activity.packageName}://checkout", "sdk-token"))

    /** Opens the session the back end returned and gives [handler] its start parameters. */
    @JvmStatic
    fun handlePaymentSessionResponse(activity: Activity, paymentSession: String, handler: StartPaymentParametersHandler) =
        handler.onPaymentInitialized(StartPaymentParameters(paymentSession, PaymentReference(paymentSession)))

    /** The checkout that lets the user pick among the session's methods. */
    @JvmStatic
    fun getCheckoutHandler(startPaymentParameters: StartPaymentParameters): PaymentMethodHandler = StandInCheckout

    /** The checkout for one method of the session. */
    @JvmStatic
    fun getPaymentMethodHandler(activity: Activity, paymentReference: PaymentReference, paymentMethod: PaymentMethod): PaymentMethodHandler? =
        StandInCheckout

    /** Starts the provider's checkout screen for a result; a test answers it with [PaymentMethodHandler.Util.resultIntent]. */
    private object StandInCheckout : PaymentMethodHandler {
        override fun handlePaymentMethodDetails(activity: Activity, requestCode: Int) =
            activity.startActivityForResult(Intent(PaymentMethodHandler.Util.ACTION_CHECKOUT), requestCode)
    }
}
