package com.belvarix.view.payment.method.chooser

/**
 * Contract that returns the UI info with its methods sorted.
 */
interface PaymentMethodsSortingStrategy {

    fun sortMethods(uiInfo: PaymentMethodsUiInfo): PaymentMethodsUiInfo
}
