package modules

import analytics.AnalyticsTracker
import com.belvarix.pelnotro.managers.StationsDataManager
import com.belvarix.tools.analytics.AnalyticsLogger
import dagger.Module
import dagger.Provides
import stationpicker.StationPickerViewModel

/** What the car-wash subscription's home-station picker injects. */
@Module
object StationPickerModule {

    @Provides
    fun stationPickerViewModel(stationsDataManager: StationsDataManager) = StationPickerViewModel(stationsDataManager)

    @Provides
    fun analyticsLogger(analyticsTracker: AnalyticsTracker): AnalyticsLogger = analyticsTracker
}
