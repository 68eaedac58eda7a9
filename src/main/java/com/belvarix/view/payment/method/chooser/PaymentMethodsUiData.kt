package com.belvarix.view.payment.method.chooser

/**
 * Pairs the chosen method with all available ones; hasMultipleMethods is true for two or more.
 */
data class PaymentMethodsUiData(
    val chosenMethod: PaymentMethodUiData,
    val availableMethods: List<PaymentMethodUiData>
) {
    val hasMultipleMethods = availableMethods.size > 1
}
