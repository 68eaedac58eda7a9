/*
 * Carries saved card tokens and the last used payment selector; both are optional and default to
 * null.
 */
package com.belvarix.payment.methods

import com.belvarix.payment.cards.PaymentCardToken
import com.priretia.payment.PspSelector

data class PaymentMethodsInfo(
    val tokens: MutableList<PaymentCardToken>? = null,
    val lastUsedPaymentMethod: PspSelector? = null
)
