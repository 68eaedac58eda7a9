package modules

import dagger.Module

/** The bindings of the stations list screens; none of those screens needs one beyond the app graph yet. */
@Module
class StationsModule
