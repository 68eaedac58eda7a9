/*
 * Binds an active subscription's details to its view. The status from SubscriptionStatusMapper
 * drives the renewal notice, the expiry date shows only when present, and the payment card goes to
 * its own configurator. The notice's title and text come from injected mappers, such as
 * StatusOnHoldReasonMapper, keyed by that status. The transaction and manage taps go to the
 * callbacks given at construction.
 */
package subscriptiondetails

import com.belvarix.feature.cws.subscribtion.view.ActiveSubscriptionDetailsView
import com.belvarix.feature.cws.subscription.android.domain.ActiveSubscriptionDetailsParcelable
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import com.dorronex.android.R
import dateformat.ExpiryDateFormatter
import mapping.OnHoldReasonMapper
import paymentview.ActivePaymentMethodViewConfigurator
import sc.StatusDescriptionMapper
import subscription.SubscriptionStatus
import subscription.SubscriptionStatusMapper

/** Told that the user wants to manage the subscription shown. */
interface ManageSubscriptionClickListener {
    /**
     * Receives the subscription details in their parcel form.
     */
    fun onManageSubscriptionClick(details: ActiveSubscriptionDetailsParcelable)
}

/** The renewal notice's text for a subscription's status. */
class StatusOnHoldReasonMapper : OnHoldReasonMapper<Int, SubscriptionStatus>() {
    /**
     * A null status is read as ACTIVE before StatusDescriptionMapper picks the string resource.
     */
    override fun map(from: SubscriptionStatus?): Int = StatusDescriptionMapper().map(from ?: SubscriptionStatus.ACTIVE)
}

/**
 * Shows an active subscription: the plan, the expiry date when there is one, a renewal notice unless it is active,
 * the paying card, and the transactions and manage actions.
 */
class ActiveSubscriptionPresenter(
    private val onTransactionsClick: () -> Unit,
    private val onManageClick: () -> Unit,
    private val expiryDateFormatter: ExpiryDateFormatter,
    private val paymentMethodViewConfigurator: ActivePaymentMethodViewConfigurator,
    private val titleMapper: OnHoldReasonMapper<Int, SubscriptionStatus>,
    private val infoMapper: OnHoldReasonMapper<Int, SubscriptionStatus>,
) {
    fun bind(details: ActiveSubscriptionDetails, view: ActiveSubscriptionDetailsView) {
        // Computed once, so the notice's visibility and its texts agree.
        val status = SubscriptionStatusMapper.toStatus(details)
        view.setPlanName(details.name)
        view.setDateVisibility(details.expiryDate != null)
        // The header and date are set only when an expiry date exists; otherwise the hidden date
        // views keep whatever they held.
        details.expiryDate?.let {
            view.setDateHeaderText(R.string.cws_expiry_date_header)
            view.setExpiryDate(expiryDateFormatter.format(it))
        }
        view.setRenewalInfoVisibility(status != SubscriptionStatus.ACTIVE)
        // The title and text are set for every status, ACTIVE included, even though the notice is
        // then hidden.
        view.setRenewalInfoTitle(titleMapper.map(status))
        view.setRenewalInfo(infoMapper.map(status))
        paymentMethodViewConfigurator.configure(view.getPaymentMethodView(), details.card)
        view.setOnTransactionClickAction(onTransactionsClick)
        view.setOnManageSubscriptionClickAction(onManageClick)
    }
}
