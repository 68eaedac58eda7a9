// Stand-in for the checkout SDK's payment method handler (see CheckoutException): its checkout answers "Refused" unless a test sets [PaymentMethodHandler.Util.answer].
package com.adyen.checkout.core

import android.app.Activity
import android.content.Intent

/** Opens the provider's checkout for a payment method; the result comes back as an activity result. */
interface PaymentMethodHandler {

    fun handlePaymentMethodDetails(activity: Activity, requestCode: Int)

    object Util {
        /** Action of the provider's checkout screen, an outside program answered by the test. */
        const val ACTION_CHECKOUT = "com.adyen.checkout.STAND_IN_CHECKOUT"
        const val EXTRA_PAYMENT_RESULT = "payment_result"

        /** The payload the stand-in checkout answers with: refused unless a test's own call sets it. */
        @JvmStatic
        var answer: String = "Refused"

        /** The result of a finished checkout, or null when [data] holds none. */
        @JvmStatic
        fun getPaymentResult(data: Intent?): PaymentResult? =
            data?.getStringExtra(EXTRA_PAYMENT_RESULT)?.let { PaymentResult(it) }

        /** The result intent the stand-in checkout returns with [answer]. */
        @JvmStatic
        fun resultIntent(): Intent = Intent().putExtra(EXTRA_PAYMENT_RESULT, answer)
    }
}
