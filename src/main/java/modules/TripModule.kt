package modules

import com.belvarix.pelnotro.managers.AppManager
import com.belvarix.pelnotro.models.Trip
import com.belvarix.pelnotro.viewmodels.VehicleViewModel
import dagger.Module
import dagger.Provides
import data.DataStore

/**
 * Bindings of the driver's log trip screens; holds the trip (or trip id) the screen shows, none for
 * a new trip.
 */
@Module
class TripModule @JvmOverloads constructor(
    private val trip: Trip? = null,
    private val tripId: Long? = null
) {

    @Provides
    fun vehicleViewModel(dataStore: DataStore) = VehicleViewModel(dataStore)

    companion object {
        @JvmStatic
        fun forTrip(trip: Trip) = TripModule(trip)

        @JvmStatic
        fun forNewTrip() = TripModule()

        @JvmStatic
        fun forTripId(tripId: Long) = TripModule(tripId = tripId)
    }
}
