/*
 * Binds the car wash map screen to one FragmentActivity. Permission requests and card actions go
 * through that activity, while the view model draws on the graph's station, location, app and
 * configuration services. The view model also gets a fresh location settings helper, a new map
 * events holder and two strings already resolved from resources.
 */
package modules

import analytics.AnalyticsTracker
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.belvarix.pelnotro.configuration.repositories.ConfigurationRepository
import com.belvarix.pelnotro.location.CkeLocationProvider
import com.belvarix.pelnotro.managers.AppManager
import com.belvarix.pelnotro.managers.StationsDataManager
import com.belvarix.pelnotro.viewmodels.CarWashMapViewModel
import com.dorronex.android.R
import com.tbruyelle.rxpermissions.RxPermissions
import common.LocationSettings
import agreements.StationsMapEvents
import dagger.Module
import dagger.Provides
import handlers.EventHandler

/**
 * The car wash map screen of one activity: its view model, the permission requests it makes and
 * the card actions it carries out through that activity.
 */
@Module
class CarWashModule(private val activity: FragmentActivity) {

    /**
     * Ties permission requests to the activity; without a scope, each injection builds a new
     * RxPermissions.
     */
    @Provides
    fun rxPermissions() = RxPermissions(activity)

    @Provides
    fun viewModel(
        context: Context,
        stationsDataManager: StationsDataManager,
        locationProvider: CkeLocationProvider,
        rxPermissions: RxPermissions,
        appManager: AppManager,
        configurationRepository: ConfigurationRepository
    ) = CarWashMapViewModel(
        stationsDataManager, locationProvider, rxPermissions, LocationSettings(context), appManager,
        StationsMapEvents(), configurationRepository, context.getString(R.string.station_always_open),
        context.getString(R.string.station_details_car_wash_vacant)
    )

    /**
     * Card actions run against the activity and report to the analytics tracker.
     */
    @Provides
    fun eventHandler(analyticsTracker: AnalyticsTracker) = EventHandler(activity, analyticsTracker)
}
