/*
 * Pulls a saved card's token and its provider selector out of a chosen payment method;
 * ConfirmCardUseCase takes such a token for its make-default request.
 */
package paymentmethod

import com.belvarix.feature.payment.methods.PaymentDescriptorUiData
import com.belvarix.payment.arch.CreditCard
import com.belvarix.payment.arch.toPspSelector
import com.belvarix.view.payment.method.chooser.PaymentMethodUiData
import javax.inject.Inject

/** A saved card's token and the selector of the provider that holds it. */
data class PaymentMethodToken(val pspSelector: String, val cardToken: String)

/** Reads a payment method's card token for the manage screen. */
class PaymentMethodTokenExtractor @Inject constructor() {

    /** The token of a saved card; null for a method that is not one. */
    fun extract(method: PaymentMethodUiData): PaymentMethodToken? {
        // Only descriptor methods carry a payment key, so any other kind returns null here.
        val key = (method as? PaymentDescriptorUiData)?.key ?: return null
        val card = key.service as? CreditCard ?: return null
        // The selector string is derived from the key's provider, not from the card itself.
        return PaymentMethodToken(key.psp.toPspSelector().selectorValue, card.token)
    }
}
