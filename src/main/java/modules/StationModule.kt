package modules

import dagger.Module

/** The bindings of one station's screens; none of those screens needs one beyond the app graph yet. */
@Module
class StationModule
