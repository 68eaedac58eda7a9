package modules

import com.belvarix.pelnotro.models.Trip
import com.belvarix.pelnotro.viewmodels.VehicleViewModel
import dagger.Module
import dagger.Provides
import data.DataStore

/** Bindings of the trip edit screen: the vehicle view model and the trip being edited (null for a new one). */
@Module
class VehicleViewModelModule @JvmOverloads constructor(private val trip: Trip? = null) {

    @Provides
    fun vehicleViewModel(dataStore: DataStore) = VehicleViewModel(dataStore)

    companion object {
        @JvmStatic
        fun forTrip(trip: Trip) = VehicleViewModelModule(trip)

        @JvmStatic
        fun forNewTrip() = VehicleViewModelModule()
    }
}
