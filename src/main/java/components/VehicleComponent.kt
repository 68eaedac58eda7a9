/*
 * Dagger subcomponent whose module is the VehicleComponentFactory instance that TripComponent
 * receives; it injects the vehicle edit fragment.
 */
package components

import com.belvarix.pelnotro.fragments.VehicleManageFragment
import dagger.Subcomponent
import injection.VehicleComponentFactory

/** Injector of the vehicle edit dialog, a child of the trip screen's component. */
@Subcomponent(modules = [VehicleComponentFactory::class])
interface VehicleComponent {
    fun inject(fragment: VehicleManageFragment)
}
