package telemetry

import android.app.Activity
import com.belvarix.pelnotro.viewmodels.VehicleViewModel
import logging.Logger
import rx.Subscription

/** Logs the vehicle chosen on a driver's log screen while that screen is started. */
class TripTelemetry(private val vehicleViewModel: VehicleViewModel, private val activity: Activity) {

    private var subscription: Subscription? = null

    fun start() {
        subscription = vehicleViewModel.selectedVehicle
            .subscribe { vehicle ->
                Logger.d("%s: vehicle %s", activity.javaClass.simpleName, vehicle?.licensePlate)
            }
    }

    fun stop() {
        subscription?.unsubscribe()
        subscription = null
    }
}
