/*
 * Wraps a confirm action with analytics. The event is logged before the delegate runs, so it is
 * recorded even if the delegate then throws. The extension function builds the confirm event's
 * parameters.
 */
package com.belvarix.feature.cwc

import android.os.Bundle
import com.belvarix.carwash.CarWashAnalytics
import com.belvarix.carwash.api.request.StayInOutChoice
import com.belvarix.feature.cwc.ui.consume.ui.OnCwsConsumeConfirmedAction
import com.belvarix.tools.analytics.AnalyticsLogger

/** Logs the confirmation of a subscription wash, then hands it to [delegate]. */
class TrackingOnCwsConsumeConfirmedAction(
    private val analyticsLogger: AnalyticsLogger,
    private val delegate: OnCwsConsumeConfirmedAction
) : OnCwsConsumeConfirmedAction {

    override fun confirm(articleNo: String, siteId: Long, stayInOutChoice: StayInOutChoice) {
        analyticsLogger.logSubscriptionWashConfirmed(siteId, articleNo)
        // The delegate gets the arguments unchanged.
        delegate.confirm(articleNo, siteId, stayInOutChoice)
    }
}

/** Logs the confirmation of a wash paid through the subscription at [siteId]. */
fun AnalyticsLogger.logSubscriptionWashConfirmed(siteId: Long, articleNo: String) {
    logEvent(
        name = CarWashAnalytics.CAR_WASH_CONFIRM_EVENT,
        params = Bundle().apply {
            putLong(CarWashAnalytics.STATION_ID_PARAM, siteId)
            // The status value is fixed, so every event from this function carries the
            // individual-subscription status.
            putString(CarWashAnalytics.CAR_WASH_STATUS_PARAM, CarWashAnalytics.CAR_WASH_STATUS_INDIVIDUAL_SUBSCRIPTION)
            putString(CarWashAnalytics.CAR_WASH_PROGRAM_ID_PARAM, articleNo)
        }
    )
}
