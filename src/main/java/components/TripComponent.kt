package components

import dagger.Subcomponent
import modules.TripModule

/** Injector of the driver's log trip screens, built from the trip they show. */
@Subcomponent(modules = [TripModule::class])
interface TripComponent
