/*
 * A module instance per trip edit screen holds an optional trip. It caches one vehicle view model
 * so the manage view model and the screen share it.
 */
package modules

import com.belvarix.pelnotro.models.Trip
import com.belvarix.pelnotro.viewmodels.TripManageViewModel
import com.belvarix.pelnotro.viewmodels.VehicleViewModel
import dagger.Module
import dagger.Provides
import data.DataStore

/** Bindings of the trip edit screen: the vehicle view model and the trip being edited (null for a new one). */
@Module
class VehicleViewModelModule @JvmOverloads constructor(private val trip: Trip? = null) {

    /** One per screen: the screen and its view models share the vehicle selection. */
    private var screenVehicleViewModel: VehicleViewModel? = null

    /**
     * Creates the vehicle view model on the first call and returns that same object for as long as
     * this module instance lives.
     */
    @Provides
    fun vehicleViewModel(dataStore: DataStore) =
        screenVehicleViewModel ?: VehicleViewModel(dataStore).also { screenVehicleViewModel = it }

    /** A new trip when none is edited. */
    @Provides
    fun tripManageViewModel(dataStore: DataStore, vehicleViewModel: VehicleViewModel) =
        TripManageViewModel(dataStore, vehicleViewModel, trip ?: Trip())

    companion object {
        // The edited trip goes to tripManageViewModel as is.
        @JvmStatic
        fun forTrip(trip: Trip) = VehicleViewModelModule(trip)

        // Leaves trip null, so tripManageViewModel receives a fresh Trip().
        @JvmStatic
        fun forNewTrip() = VehicleViewModelModule()
    }
}
