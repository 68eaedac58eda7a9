// Stand-in for the checkout SDK's internal model of a session's methods (obfuscated members kept as the code calls them).
package com.adyen.checkout.ui.internal.common.model

/** The methods a session offers: [c] is their number, [d] the methods. */
class CheckoutMethodsModel(private val methods: List<CheckoutMethod>) {
    fun c(): Int = methods.size
    fun d(): List<CheckoutMethod> = methods
}
