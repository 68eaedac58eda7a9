/*
 * Dagger subcomponent shared by the trip recording and details screens and their fragments, all
 * filled from TripModule. It is also the parent of the vehicle edit graph.
 */
package components

import com.belvarix.pelnotro.activities.TripDetailsActivity
import com.belvarix.pelnotro.activities.TripRecordActivity
import com.belvarix.pelnotro.fragments.TripPostFragment
import com.belvarix.pelnotro.fragments.TripPreFragment
import com.belvarix.pelnotro.fragments.TripProgressFragment
import com.belvarix.pelnotro.fragments.VehiclesListFragment
import dagger.Subcomponent
import injection.VehicleComponentFactory
import modules.TripModule

/** Injector of the driver's log trip screens, built from the trip they show. */
@Subcomponent(modules = [TripModule::class])
interface TripComponent {
    fun inject(activity: TripRecordActivity)

    fun inject(fragment: TripPreFragment)

    fun inject(fragment: TripProgressFragment)

    fun inject(fragment: TripPostFragment)

    fun inject(activity: TripDetailsActivity)

    fun inject(fragment: VehiclesListFragment)

    /**
     * The factory passed in is the child's module instance, so the vehicle graph gets both it and
     * every binding of this trip graph.
     */
    fun vehicleComponent(factory: VehicleComponentFactory): VehicleComponent
}
