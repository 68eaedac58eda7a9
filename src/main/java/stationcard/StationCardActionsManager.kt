package stationcard

import android.app.Activity
import com.belvarix.pelnotro.activities.StationDetailsActivity
import dialogs.PaymentDialog
import intents.DocumentIntentFactory
import logging.Logger

/**
 * Carries out what a station card asks for on the stations map: the station's details or the
 * directions to it are opened; a car wash payment opens the payment dialog.
 */
class StationCardActionsManager(private val activity: Activity) {

    fun handleAction(action: StationCardAction) {
        when (action.type) {
            StationCardAction.Type.DETAILS ->
                activity.startActivity(StationDetailsActivity.newIntent(activity, action.station))
            StationCardAction.Type.NAVIGATION ->
                DocumentIntentFactory.openDirections(activity, action.station.addressFull)
        }
    }

    /** The fuel purchase flow is not part of this screen: a fuel payment is only logged. */
    fun handlePayment(event: StationPaymentEvent) {
        when (event.type) {
            StationPaymentEvent.Type.CAR_WASH_PAYMENT -> PaymentDialog(activity).show()
            StationPaymentEvent.Type.FUEL_PAYMENT ->
                Logger.info("fuel payment asked for at station %s", event.station.stationId)
        }
    }
}
