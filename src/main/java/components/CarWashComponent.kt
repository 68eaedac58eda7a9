/*
 * Dagger subcomponent that fills the car wash map activity's injected fields from CarWashModule's
 * bindings.
 */
package components

import com.belvarix.pelnotro.activities.CarWashMapActivity
import dagger.Subcomponent
import modules.CarWashModule

/** The car wash map screen's graph, built for one activity. */
@Subcomponent(modules = [CarWashModule::class])
interface CarWashComponent {
    fun inject(activity: CarWashMapActivity)
}
