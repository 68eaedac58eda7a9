/*
 * Dagger subcomponent whose two methods fill the stations map fragment and the map view's binder
 * from the same pair of modules.
 */
package components

import com.belvarix.pelnotro.fragments.StationsMapFragment
import com.belvarix.pelnotro.views.map.StationsMapView
import dagger.Subcomponent
import modules.StationModule
import modules.StationsModule

/** The stations screens' graph: list-level bindings from [StationsModule], per-station ones from [StationModule]. */
@Subcomponent(modules = [StationsModule::class, StationModule::class])
interface StationsComponent {
    fun inject(fragment: StationsMapFragment)

    fun bind(viewBinder: StationsMapView.ViewBinder)
}
