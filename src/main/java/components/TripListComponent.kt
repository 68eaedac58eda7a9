package components

import dagger.Subcomponent
import modules.TripListModule

/** Injector of the trip list. */
@Subcomponent(modules = [TripListModule::class])
interface TripListComponent
