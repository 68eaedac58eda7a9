// Stand-in for the checkout SDK's internal checkout method (its obfuscated member kept as the code calls it; see com.adyen.checkout.core.CheckoutException).
package com.adyen.checkout.ui.internal.common.model

import com.adyen.checkout.core.PaymentMethod

/** One method of a session; [e] is its payment method. */
class CheckoutMethod(private val paymentMethod: PaymentMethod) {
    fun e(): PaymentMethod = paymentMethod
}
