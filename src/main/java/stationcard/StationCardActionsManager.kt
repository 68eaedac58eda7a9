/*
 * Turns station card taps and payment requests into screen launches from the given activity. Each
 * action or event type maps to exactly one intent, built only from the station it carries.
 */
package stationcard

import android.app.Activity
import com.belvarix.carwash.CarwashPurchaseActivity
import com.belvarix.carwash.CarwashPurchaseBundle
import com.belvarix.pelnotro.activities.StationDetailsActivity
import com.belvarix.pelnotro.feature.payment.fuel.pumps.PumpPickerActivity
import intents.DocumentIntentFactory

/**
 * Carries out what a station card asks for on the stations map: the station's details or the
 * directions to it are opened.
 */
class StationCardActionsManager(private val activity: Activity) {

    /**
     * DETAILS passes the whole station to the details screen, while NAVIGATION uses only the
     * station's full address for the directions.
     */
    fun handleAction(action: StationCardAction) {
        when (action.type) {
            StationCardAction.Type.DETAILS ->
                activity.startActivity(StationDetailsActivity.newIntent(activity, action.station))
            StationCardAction.Type.NAVIGATION ->
                DocumentIntentFactory.openDirections(activity, action.station.addressFull)
        }
    }

    /** A car wash payment opens the station's car-wash purchase; a fuel payment opens the station's pump picker. */
    fun handlePayment(event: StationPaymentEvent) {
        when (event.type) {
            // The purchase bundle gets only the station's country code and id; its other four
            // values stay null.
            StationPaymentEvent.Type.CAR_WASH_PAYMENT -> activity.startActivity(
                CarwashPurchaseActivity.getStartActivityIntent(
                    activity, CarwashPurchaseBundle(event.station.countryCode, event.station.stationId, null, null, null, null)
                )
            )
            // The pump picker is keyed by the same pair of country code and station id as the
            // car-wash purchase.
            StationPaymentEvent.Type.FUEL_PAYMENT -> activity.startActivity(
                PumpPickerActivity.createIntent(activity, event.station.countryCode, event.station.stationId)
            )
        }
    }
}
