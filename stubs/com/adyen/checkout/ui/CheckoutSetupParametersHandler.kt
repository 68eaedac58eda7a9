// Stand-in for the checkout SDK's setup callback (see com.adyen.checkout.core.CheckoutException).
package com.adyen.checkout.ui

import com.adyen.checkout.core.CheckoutException

/** Told the setup parameters to request a payment session with, or the setup error. */
interface CheckoutSetupParametersHandler {
    fun onRequestPaymentSession(checkoutSetupParameters: CheckoutSetupParameters)
    fun onError(error: CheckoutException)
}
