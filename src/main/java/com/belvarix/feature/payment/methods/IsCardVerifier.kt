/*
 * Decides whether a payment method from the chooser is a card.
 */
package com.belvarix.feature.payment.methods

import com.belvarix.view.payment.method.chooser.PaymentMethodUiData

interface IsCardVerifier {
    fun isCard(paymentMethodUiData: PaymentMethodUiData): Boolean
}
