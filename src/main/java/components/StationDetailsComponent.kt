/*
 * Dagger subcomponent that fills the station details activity's injected fields from
 * StationDetailsModule's bindings.
 */
package components

import com.belvarix.pelnotro.activities.StationDetailsActivity
import dagger.Subcomponent
import modules.StationDetailsModule

/** The station details screen, built for one station. */
@Subcomponent(modules = [StationDetailsModule::class])
interface StationDetailsComponent {
    fun inject(activity: StationDetailsActivity)
}
