// Stand-in for the checkout SDK's internal loader of a session's methods (obfuscated name kept as the code calls it).
package com.adyen.checkout.ui.internal.common.model

import android.app.Application
import com.adyen.checkout.core.PaymentMethod
import java.util.concurrent.Callable

/** Loads the methods of [paymentSession]: the stand-in session offers the card method alone (PayPal is never offered). */
class b_2(private val application: Application, private val paymentSession: String, private val filterPayPal: Boolean) :
    Callable<CheckoutMethodsModel> {
    override fun call(): CheckoutMethodsModel = CheckoutMethodsModel(listOf(CheckoutMethod(PaymentMethod("card"))))
}
