/*
 * Subscribes to three VehicleViewModel streams in start and drops them together in stop. Vehicle
 * clicks open VehicleManageFragment, list events open VehiclesListFragment, and each selected
 * vehicle's licence plate is logged with the screen's class name.
 */
package telemetry

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.belvarix.pelnotro.fragments.VehicleManageFragment
import com.belvarix.pelnotro.fragments.VehiclesListFragment
import com.belvarix.pelnotro.models.Vehicle
import com.belvarix.pelnotro.viewmodels.VehicleViewModel
import logging.Logger
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * Follows the vehicle choice of a driver's log screen while that screen is started: a click for a
 * vehicle (or for none, to add one) opens the vehicle edit dialog, a loaded vehicle list opens the
 * vehicle list dialog, and the chosen vehicle is logged.
 */
class TripTelemetry(private val vehicleViewModel: VehicleViewModel, private val activity: Activity) {

    /**
     * Holds the composite from start; it is null before start and after stop.
     */
    private var subscription: Subscription? = null

    fun start() {
        subscription = CompositeSubscription(
            vehicleViewModel.vehicleClicks.subscribe { vehicle -> showVehicleManage(vehicle) },
            vehicleViewModel.listEvents.subscribe { showVehiclesList() },
            vehicleViewModel.selectedVehicle
                .subscribe { vehicle ->
                    Logger.d("%s: vehicle %s", activity.javaClass.simpleName, vehicle?.licensePlate)
                }
        )
    }

    fun stop() {
        // Unsubscribing the composite ends all three streams at once; clearing the field makes a
        // second stop do nothing.
        subscription?.unsubscribe()
        subscription = null
    }

    private fun showVehicleManage(vehicle: Vehicle?) {
        // The cast throws ClassCastException unless the activity is a FragmentActivity, which both
        // dialog paths require.
        val fragmentManager = (activity as FragmentActivity).supportFragmentManager
        VehicleManageFragment.newInstance(vehicle).show(fragmentManager, VehicleManageFragment.TAG)
    }

    private fun showVehiclesList() {
        val fragmentManager = (activity as FragmentActivity).supportFragmentManager
        VehiclesListFragment.newInstance().show(fragmentManager, VehiclesListFragment.TAG)
    }
}
