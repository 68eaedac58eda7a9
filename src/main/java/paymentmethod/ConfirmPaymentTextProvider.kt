/*
 * Picks the string resource for the order summary's payment line from the chosen method.
 */
package paymentmethod

import androidx.annotation.StringRes
import com.belvarix.feature.payment.methods.PaymentDescriptorUiData
import com.belvarix.payment.arch.CreditCard
import com.belvarix.view.payment.method.chooser.PaymentMethodUiData
import com.dorronex.android.R
import javax.inject.Inject

/** What confirming the order does with the chosen method: charge the card monthly, or first add a card. */
class ConfirmPaymentTextProvider @Inject constructor() {

    @StringRes
    fun proceedDescription(method: PaymentMethodUiData?): Int? = when {
        // No method gives no text; a descriptor whose service is a CreditCard gives the
        // recurring-payment text; any other method, descriptor or not, gives the add-card text.
        method == null -> null
        (method as? PaymentDescriptorUiData)?.descriptor?.key?.service is CreditCard -> R.string.cws_order_summary_recurring_payment
        else -> R.string.cws_order_summary_add_card
    }
}
