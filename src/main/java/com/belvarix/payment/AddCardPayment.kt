/*
 * Chooses the handler for adding a card: it loads the checkout methods for the payment and takes
 * the first one whose payment method type is "card". That method is wrapped in a
 * CardPaymentMethodHandler together with the payment reference. If no methods model comes back or
 * none of its methods is a card, AdyenPayment's own handler is used instead.
 */
package com.belvarix.payment

import android.app.Activity

import com.adyen.checkout.core.PaymentMethodHandler
import com.adyen.checkout.core.StartPaymentParameters
import com.adyen.checkout.ui.internal.common.model.CheckoutMethod
import com.adyen.checkout.ui.internal.common.model.CheckoutMethodsModel
import com.belvarix.payment.adyen.AdyenPayment
import com.priretia.payment.util.ActivityResultHelper

import cardpayment.CardPaymentMethodHandler

internal class AddCardPayment(
    activity: Activity,
    activityResultHelper: ActivityResultHelper,
    createOrderBroker: PaymentOrderable,
    verifyOrderBroker: PaymentVerifable,
    deviceId: String
) : AdyenPayment(activity, activityResultHelper, createOrderBroker, verifyOrderBroker, deviceId) {

    /**
     * Returns the first match in list order. An empty list or a list with no card method gives
     * null.
     */
    private fun getCardCheckoutMethod(checkoutMethodsModel: CheckoutMethodsModel): CheckoutMethod? {
        for (checkoutMethod: CheckoutMethod in checkoutMethodsModel.methods) {
            if (checkoutMethod.paymentMethod.type == "card") {
                return checkoutMethod
            }

        }
        return null as CheckoutMethod?
    }

    public override fun getPaymentMethodHandler(activity: Activity, startPaymentParameters: StartPaymentParameters): PaymentMethodHandler {
        lateinit var paymentMethodHandler: PaymentMethodHandler
        val checkoutMethodsModel: CheckoutMethodsModel? = this.getCheckoutMethodsModel(activity, startPaymentParameters)
        if (checkoutMethodsModel != null) {
            val cardCheckoutMethod: CheckoutMethod? = this.getCardCheckoutMethod(checkoutMethodsModel)
            // The return inside let leaves getPaymentMethodHandler itself, so the fallback below
            // runs only when there is no card method.
            cardCheckoutMethod?.let {
                paymentMethodHandler = CardPaymentMethodHandler(startPaymentParameters.paymentReference, cardCheckoutMethod.paymentMethod)
                return paymentMethodHandler
            }
        }

        // Reached when the model is null or holds no card method.
        paymentMethodHandler = super.getPaymentMethodHandler(activity, startPaymentParameters)
        return paymentMethodHandler
    }
}
