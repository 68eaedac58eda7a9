package com.belvarix.view.payment.method.chooser

import com.belvarix.payment.arch.Psp

/**
 * Input to the strategies: candidate methods and the last used Psp, which may be null.
 */
data class PaymentMethodsUiInfo(
    val paymentMethods: List<PaymentMethodUiData>,
    val lastUsedPsp: Psp?
)
