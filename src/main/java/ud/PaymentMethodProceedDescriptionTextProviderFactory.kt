/*
 * Picks the note under the chosen payment method: getText returns the card description string
 * resource only when the key's service is a CreditCard.
 */
package ud

import com.belvarix.payment.arch.CreditCard
import com.belvarix.payment.arch.PaymentKey
import com.dorronex.android.R
import javax.inject.Inject

/**
 * Makes the provider of the note shown under the chosen payment method.
 */
class PaymentMethodProceedDescriptionTextProviderFactory @Inject constructor() {

    /**
     * Each call returns a new provider, which holds no state.
     */
    fun create() = PaymentMethodProceedDescriptionTextProvider()

    /** A saved card is charged for the upgrade straight away; other methods show no note. */
    class PaymentMethodProceedDescriptionTextProvider {
        // A null key gives null as well.
        fun getText(paymentKey: PaymentKey?): Int? =
            if (paymentKey?.service is CreditCard) R.string.cwc_pay_full_card_description else null
    }
}
