/*
 * A module that provides itself, so graph classes receive the station id.
 */
package injection

import dagger.Module
import dagger.Provides

/** A screen's station, given to the screen's graph. */
@Module
class StationIdArgument(val stationId: Long) {

    @Provides
    fun stationIdArgument(): StationIdArgument = this
}
