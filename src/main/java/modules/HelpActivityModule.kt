/*
 * Built with the help activity, which the station call interactor needs together with the stations
 * data manager; the tracker is re-exposed as the logger.
 */
package modules

import android.app.Activity
import analytics.AnalyticsTracker
import com.belvarix.pelnotro.interactors.CallStationInteractor
import com.belvarix.pelnotro.managers.StationsDataManager
import com.belvarix.tools.analytics.AnalyticsLogger
import dagger.Module
import dagger.Provides

/** A help screen's bindings: dialling the station from [activity], and the analytics logger. */
@Module
class HelpActivityModule(private val activity: Activity) {

    /**
     * Each injection gets a new interactor over the same activity.
     */
    @Provides
    fun callStationInteractor(stationsDataManager: StationsDataManager) =
        CallStationInteractor(activity, stationsDataManager)

    @Provides
    fun analyticsLogger(analyticsTracker: AnalyticsTracker): AnalyticsLogger = analyticsTracker
}
