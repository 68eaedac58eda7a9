package components

import dagger.Subcomponent
import modules.StationModule
import modules.StationsModule

/** The stations screens' graph: list-level bindings from [StationsModule], per-station ones from [StationModule]. */
@Subcomponent(modules = [StationsModule::class, StationModule::class])
interface StationsComponent
