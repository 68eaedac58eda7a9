/*
 * Decorator around another CwcConfirmationListener that records an analytics event, then forwards
 * every argument unchanged.
 */
package confirmation

import com.belvarix.carwash.api.request.StayInOutChoice
import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.feature.cwc.logSubscriptionWashConfirmed
import com.belvarix.feature.cwc.ui.confirmation.ui.CwcConfirmationListener
import com.belvarix.payment.arch.PaymentKey
import com.belvarix.tools.analytics.AnalyticsLogger

/** Logs a CWC wash confirmation, then hands it to [delegate]. */
class TrackingCwcConfirmationListener(
    private val analyticsLogger: AnalyticsLogger,
    private val delegate: CwcConfirmationListener
) : CwcConfirmationListener {

    override fun onCwcConfirmed(
        articleNo: String,
        siteId: Long,
        stayInOutChoice: StayInOutChoice,
        selectedUpsellingOption: UpsellingOption?,
        paymentKey: PaymentKey?
    ) {
        // Logging comes first, so the event is recorded even if the delegate throws. Only the site
        // and article number are logged, not the upsell or the payment key.
        analyticsLogger.logSubscriptionWashConfirmed(siteId, articleNo)
        delegate.onCwcConfirmed(articleNo, siteId, stayInOutChoice, selectedUpsellingOption, paymentKey)
    }
}
