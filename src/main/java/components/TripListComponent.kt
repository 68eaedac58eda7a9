/*
 * Dagger subcomponent that injects the trip list fragment from TripListModule.
 */
package components

import com.belvarix.pelnotro.fragments.TripListFragment
import dagger.Subcomponent
import modules.TripListModule

/** Injector of the trip list. */
@Subcomponent(modules = [TripListModule::class])
interface TripListComponent {
    fun inject(fragment: TripListFragment)
}
