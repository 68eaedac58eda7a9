// Stand-in for the checkout SDK's start-payment callback (see com.adyen.checkout.core.CheckoutException).
package com.adyen.checkout.core.handler

import com.adyen.checkout.core.CheckoutException
import com.adyen.checkout.core.StartPaymentParameters

/** Told when a payment session is ready or failed. */
interface StartPaymentParametersHandler {
    fun onPaymentInitialized(startPaymentParameters: StartPaymentParameters)
    fun onError(checkoutException: CheckoutException)
}
