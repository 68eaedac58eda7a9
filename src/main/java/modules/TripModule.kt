package modules

import androidx.fragment.app.FragmentActivity
import com.belvarix.pelnotro.location.CkeLocationProvider
import com.belvarix.pelnotro.managers.AppManager
import com.belvarix.pelnotro.models.Trip
import com.belvarix.pelnotro.viewmodels.TripPreViewModel
import com.belvarix.pelnotro.viewmodels.VehicleViewModel
import com.tbruyelle.rxpermissions.RxPermissions
import dagger.Module
import dagger.Provides
import data.DataStore

/**
 * Bindings of the driver's log trip screens: the hosting activity (which asks for permissions) and
 * the trip (or trip id) the screen shows; none of them for a screen that needs it not.
 */
@Module
class TripModule @JvmOverloads constructor(
    private val activity: FragmentActivity? = null,
    private val trip: Trip? = null,
    private val tripId: Long? = null
) {

    @Provides
    fun vehicleViewModel(dataStore: DataStore) = VehicleViewModel(dataStore)

    @Provides
    fun tripPreViewModel(
        dataStore: DataStore,
        appManager: AppManager,
        locationProvider: CkeLocationProvider,
        vehicleViewModel: VehicleViewModel
    ) = TripPreViewModel(
        dataStore,
        appManager,
        locationProvider,
        vehicleViewModel,
        RxPermissions(requireNotNull(activity) { "TripModule without an activity" })
    )

    companion object {
        @JvmStatic
        fun forTrip(trip: Trip) = TripModule(trip = trip)

        @JvmStatic
        fun forNewTrip() = TripModule()

        @JvmStatic
        fun forTripId(tripId: Long) = TripModule(tripId = tripId)
    }
}
