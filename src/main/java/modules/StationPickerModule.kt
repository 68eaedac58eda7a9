/*
 * Unscoped providers for the home-station picker: a view model over the car-wash stations service,
 * and the tracker as the logger.
 */
package modules

import analytics.AnalyticsTracker
import com.belvarix.feature.station.picker.remote.api.CwsStationsService
import com.belvarix.tools.analytics.AnalyticsLogger
import dagger.Module
import dagger.Provides
import stationpicker.StationPickerViewModel

/** What the car-wash subscription's home-station picker injects. */
@Module
object StationPickerModule {

    @Provides
    fun stationPickerViewModel(cwsStationsService: CwsStationsService) = StationPickerViewModel(cwsStationsService)

    /**
     * The tracker is returned as is, typed as AnalyticsLogger.
     */
    @Provides
    fun analyticsLogger(analyticsTracker: AnalyticsTracker): AnalyticsLogger = analyticsTracker
}
