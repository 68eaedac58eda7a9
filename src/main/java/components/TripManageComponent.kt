package components

import dagger.Subcomponent
import modules.VehicleViewModelModule

/** Injector of the trip edit screen. */
@Subcomponent(modules = [VehicleViewModelModule::class])
interface TripManageComponent
