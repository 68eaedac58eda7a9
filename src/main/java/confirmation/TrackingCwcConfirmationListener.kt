package confirmation

import android.os.Bundle
import com.belvarix.carwash.CarWashAnalytics
import com.belvarix.carwash.api.request.StayInOutChoice
import com.belvarix.feature.cwc.domain.model.UpsellingOption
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
        analyticsLogger.logEvent(
            name = CarWashAnalytics.CAR_WASH_CONFIRM_EVENT,
            params = Bundle().apply {
                putLong(CarWashAnalytics.STATION_ID_PARAM, siteId)
                putString(CarWashAnalytics.CAR_WASH_STATUS_PARAM, CarWashAnalytics.CAR_WASH_STATUS_INDIVIDUAL_SUBSCRIPTION)
                putString(CarWashAnalytics.CAR_WASH_PROGRAM_ID_PARAM, articleNo)
            }
        )
        delegate.onCwcConfirmed(articleNo, siteId, stayInOutChoice, selectedUpsellingOption, paymentKey)
    }
}
