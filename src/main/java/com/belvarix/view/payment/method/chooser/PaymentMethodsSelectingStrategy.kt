package com.belvarix.view.payment.method.chooser

/**
 * Contract for picking one payment method from the given UI info.
 */
interface PaymentMethodsSelectingStrategy {

    fun selectMethod(uiInfo: PaymentMethodsUiInfo) : PaymentMethodUiData
}
