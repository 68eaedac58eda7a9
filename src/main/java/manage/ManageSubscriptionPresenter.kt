/*
 * Fills a manage-subscription view from one subscription's details in a single bind call. A status
 * worked out once from the details drives the renewal notice, the expiry row appears only when a
 * date is present, and the stop action is wrapped so every tap is logged to two analytics loggers
 * before it reaches the caller's listener. The presenter keeps no state of its own, and each bind
 * sets the view anew. The exception is a null expiry date, which hides the date row but leaves any
 * earlier date text in it.
 */
package manage

import analytics.FacebookAnalyticsLogger
import android.os.Bundle
import com.belvarix.feature.cws.subscribtion.view.ManageSubscriptionView
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import com.belvarix.tools.analytics.AnalyticsLogger
import com.dorronex.android.R
import dateformat.ExpiryDateFormatter
import mapping.OnHoldReasonMapper
import payment.StopActionListener
import paymentview.ActivePaymentMethodViewConfigurator
import stop.CwsStopSubscriptionActionPresenter
import subscription.SubscriptionStatus
import subscription.SubscriptionStatusMapper

/**
 * Shows the subscription being managed: the plan, the car, the expiry date when there is one, a renewal notice
 * unless it is active, the paying card, and the stop action.
 */
class ManageSubscriptionPresenter(
    private val expiryDateFormatter: ExpiryDateFormatter,
    private val paymentMethodViewConfigurator: ActivePaymentMethodViewConfigurator,
    private val analyticsLogger: AnalyticsLogger,
    private val titleMapper: OnHoldReasonMapper<Int, SubscriptionStatus>,
    private val infoMapper: OnHoldReasonMapper<Int, SubscriptionStatus>,
    private val facebookAnalyticsLogger: FacebookAnalyticsLogger,
) {
    fun bind(
        details: ActiveSubscriptionDetails,
        stopActionPresenter: CwsStopSubscriptionActionPresenter,
        stopActionListener: StopActionListener,
        view: ManageSubscriptionView,
    ) {
        // The status is computed once, so the notice's visibility, title and text all agree on the
        // same value.
        val status = SubscriptionStatusMapper.toStatus(details)
        view.setPlanName(details.name)
        view.setCarData(details.registrationNumber)
        // Visibility is set before the null check, so a subscription without an expiry date hides
        // the row instead of showing a date left from an earlier bind.
        view.setDateVisibility(details.expiryDate != null)
        details.expiryDate?.let {
            view.setDateHeaderText(R.string.cws_expiry_date_header)
            view.setExpiryDate(expiryDateFormatter.format(it))
        }
        // The notice is hidden only for ACTIVE. Its title and text below are still mapped and set
        // for every status, ACTIVE included.
        view.setRenewalInfoVisibility(status != SubscriptionStatus.ACTIVE)
        view.setRenewalInfoTitle(titleMapper.map(status))
        view.setRenewalInfo(infoMapper.map(status))
        // The card is passed through as it is; what a card shows, or a missing one, is left to the
        // configurator.
        paymentMethodViewConfigurator.configure(view.getPaymentMethodView(), details.card)
        // The caller's listener is not handed over directly: the wrapper logs first and forwards
        // afterwards.
        stopActionPresenter.bind(view, object : StopActionListener {
            override fun onStopClicked() {
                // The event carries a single "program" key, and the same Bundle instance goes to
                // both loggers.
                val params = Bundle().apply { putString("program", details.program) }
                analyticsLogger.logEvent("cws_stop_subscription", params)
                facebookAnalyticsLogger.logEvent("cws_stop_subscription", params)
                stopActionListener.onStopClicked()
            }
        })
    }
}
