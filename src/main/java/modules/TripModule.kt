/*
 * One module instance per trip screen carries what that screen needs: an activity, a trip, a trip
 * id or an existing vehicle view model. Each provider checks its own input with requireNotNull,
 * which throws IllegalArgumentException when the module was built without it. The vehicle view
 * model is cached in the module so all view models of one screen share it.
 */
package modules

import androidx.fragment.app.FragmentActivity
import com.belvarix.pelnotro.location.CkeLocationProvider
import com.belvarix.pelnotro.managers.AppManager
import com.belvarix.pelnotro.models.Trip
import com.belvarix.pelnotro.models.queries.TripDao
import com.belvarix.pelnotro.viewmodels.TripDetailsViewModel
import com.belvarix.pelnotro.viewmodels.TripPostViewModel
import com.belvarix.pelnotro.viewmodels.TripPreViewModel
import com.belvarix.pelnotro.viewmodels.TripProgressViewModel
import com.belvarix.pelnotro.viewmodels.VehicleViewModel
import com.tbruyelle.rxpermissions.RxPermissions
import dagger.Module
import dagger.Provides
import cb.TripDataStore
import data.DataStore
import rx.schedulers.Schedulers

/**
 * Bindings of the driver's log trip screens: the hosting activity (which asks for permissions) and
 * the trip (or trip id) the screen shows; none of them for a screen that needs it not.
 */
@Module
class TripModule @JvmOverloads constructor(
    private val activity: FragmentActivity? = null,
    private val trip: Trip? = null,
    private val tripId: Long? = null,
    vehicleViewModel: VehicleViewModel? = null
) {

    /**
     * One per screen: the screen and its view models share the vehicle selection (a screen that
     * already has its vehicle view model passes it in).
     */
    private var screenVehicleViewModel: VehicleViewModel? = vehicleViewModel

    /**
     * Returns the cached instance if there is one, otherwise creates and stores it. A vehicle view
     * model passed to the constructor is therefore always the one returned.
     */
    @Provides
    fun vehicleViewModel(dataStore: DataStore) =
        screenVehicleViewModel ?: VehicleViewModel(dataStore).also { screenVehicleViewModel = it }

    /**
     * Needs the activity, because RxPermissions is created from it. The vehicleViewModel parameter
     * is resolved through the caching provider above, so it is the screen's shared one.
     */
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

    /**
     * Needs a trip. Modules made by forNewTrip or forTripId throw here.
     */
    @Provides
    fun tripProgressViewModel(appManager: AppManager) =
        TripProgressViewModel(requireNotNull(trip) { "TripModule without a trip" }, appManager)

    /**
     * Needs a trip as well, and its work is given Schedulers.io().
     */
    @Provides
    fun tripPostViewModel(dataStore: DataStore, appManager: AppManager, locationProvider: CkeLocationProvider) =
        TripPostViewModel(
            requireNotNull(trip) { "TripModule without a trip" },
            dataStore,
            appManager,
            locationProvider,
            Schedulers.io()
        )

    /**
     * Needs a trip id. The trip is looked up through TripDao at injection time, on whichever
     * thread injects.
     */
    @Provides
    fun tripDetailsViewModel(tripDao: TripDao, appManager: AppManager, tripDataStore: TripDataStore) =
        TripDetailsViewModel(
            tripDao.getTrip(requireNotNull(tripId) { "TripModule without a trip id" }),
            appManager,
            tripDataStore
        )

    companion object {
        // Only the trip is set, which serves tripProgressViewModel, tripPostViewModel and
        // vehicleViewModel.
        @JvmStatic
        fun forTrip(trip: Trip) = TripModule(trip = trip)

        // All inputs are null, so only vehicleViewModel can be provided from this module.
        @JvmStatic
        fun forNewTrip() = TripModule()

        // Only the trip id is set, which serves tripDetailsViewModel and vehicleViewModel.
        @JvmStatic
        fun forTripId(tripId: Long) = TripModule(tripId = tripId)
    }
}
