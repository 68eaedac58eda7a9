/*
 * The constructor is private, so the module is built only through forVehicle or forNewVehicle.
 */
package injection

import com.belvarix.pelnotro.models.Vehicle
import com.belvarix.pelnotro.viewmodels.VehicleManageViewModel
import com.belvarix.pelnotro.viewmodels.VehicleViewModel
import dagger.Module
import dagger.Provides
import data.DataStore

/** Binding of the vehicle edit dialog: the vehicle it edits, or a new one. */
@Module
class VehicleComponentFactory private constructor(private val vehicle: Vehicle) {

    /**
     * The edit view model receives this module's vehicle, so one module edits one vehicle.
     */
    @Provides
    fun vehicleManageViewModel(dataStore: DataStore, vehicleViewModel: VehicleViewModel) =
        VehicleManageViewModel(vehicle, dataStore, vehicleViewModel)

    companion object {
        @JvmStatic
        fun forVehicle(vehicle: Vehicle) = VehicleComponentFactory(vehicle)

        // A new empty Vehicle, built with its no-argument constructor.
        @JvmStatic
        fun forNewVehicle() = VehicleComponentFactory(Vehicle())
    }
}
