/*
 * Dagger subcomponent that injects the trip edit activity; its one module is
 * VehicleViewModelModule.
 */
package components

import com.belvarix.pelnotro.activities.TripManageActivity
import dagger.Subcomponent
import modules.VehicleViewModelModule

/** Injector of the trip edit screen. */
@Subcomponent(modules = [VehicleViewModelModule::class])
interface TripManageComponent {
    fun inject(activity: TripManageActivity)
}
