package modules

import analytics.AnalyticsTracker
import android.content.Context
import com.belvarix.carwash.di.jacksonRetrofit
import com.belvarix.feature.station.picker.remote.api.CwsStationsService
import com.belvarix.tools.analytics.AnalyticsLogger
import dagger.Module
import dagger.Provides
import stationpicker.StationPickerViewModel

/** What the car-wash subscription's home-station picker injects. */
@Module
object StationPickerModule {

    @Provides
    fun stationPickerViewModel(context: Context) =
        StationPickerViewModel(jacksonRetrofit(context).create(CwsStationsService::class.java))

    @Provides
    fun analyticsLogger(analyticsTracker: AnalyticsTracker): AnalyticsLogger = analyticsTracker
}
