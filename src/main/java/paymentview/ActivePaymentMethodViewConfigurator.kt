/*
 * Fills an active payment method view with a subscription card's masked number and expiry, hiding
 * its action and status parts.
 */
package paymentview

import android.view.View
import com.belvarix.view.active.payment.method.ActivePaymentMethodView
import com.dorronex.android.R
import javax.inject.Inject
import subscriptionmodel.SubscriptionCard

/** Shows a subscription's paying card (masked number and expiry) in an [ActivePaymentMethodView]; no action. */
class ActivePaymentMethodViewConfigurator @Inject constructor() {

    fun configure(view: ActivePaymentMethodView, card: SubscriptionCard?) {
        view.setActionVisibility(View.GONE)
        view.setStatusViewVisibility(View.GONE)
        // A null card or missing last four digits leaves the content empty.
        view.setContent(card?.lastFourDigits?.let { view.context.getString(R.string.receipt_typed_masked_card, it) }.orEmpty())
        // Expiry shows only when both month and year are present: month 3 and year 27 give 03/27,
        // with the month padded to two digits.
        val expiry = if (card?.expiryMonth != null && card.expiryYear != null) "%02d/%d".format(card.expiryMonth, card.expiryYear) else null
        view.setSubContent(expiry.orEmpty())
        view.setSubContentVisibility(if (expiry == null) View.GONE else View.VISIBLE)
    }
}
