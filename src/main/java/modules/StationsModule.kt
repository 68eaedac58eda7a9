/*
 * A module instance holds one FragmentActivity. The permission helper and the card actions manager
 * are built around it. The map view model takes that permission helper plus location, app and
 * configuration services. Nothing is scoped, so each request builds a new instance, including a
 * new RxPermissions.
 */
package modules

import analytics.AnalyticsTracker
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.belvarix.pelnotro.configuration.repositories.ConfigurationRepository
import com.belvarix.pelnotro.location.CkeLocationProvider
import com.belvarix.pelnotro.managers.AppManager
import com.belvarix.pelnotro.managers.StationsDataManager
import com.belvarix.pelnotro.viewmodels.StationsMapViewModel
import com.belvarix.tools.analytics.AnalyticsLogger
import com.dorronex.android.R
import com.tbruyelle.rxpermissions.RxPermissions
import common.LocationSettings
import dagger.Module
import dagger.Provides
import stationcard.StationCardActionsManager

/**
 * The bindings of the stations list screens of one activity: the stations map's view model, the
 * permission requests it makes and the card actions it carries out through that activity.
 */
@Module
class StationsModule(private val activity: FragmentActivity) {

    /**
     * RxPermissions is created for this activity, so permission requests go through it.
     */
    @Provides
    fun rxPermissions() = RxPermissions(activity)

    /**
     * The always-open label is resolved here from the context's resources and passed in as a plain
     * String. LocationSettings and StationsMapEvents are created new for every view model.
     */
    @Provides
    fun viewModel(
        context: Context,
        stationsDataManager: StationsDataManager,
        locationProvider: CkeLocationProvider,
        rxPermissions: RxPermissions,
        appManager: AppManager,
        configurationRepository: ConfigurationRepository
    ) = StationsMapViewModel(
        stationsDataManager, locationProvider, rxPermissions, LocationSettings(context), appManager,
        agreements.StationsMapEvents(), configurationRepository, context.getString(R.string.station_always_open)
    )

    /**
     * Exposes the tracker under the logger interface.
     */
    @Provides
    fun analyticsLogger(analyticsTracker: AnalyticsTracker): AnalyticsLogger = analyticsTracker

    /**
     * Card actions are carried out through the same activity that this module holds.
     */
    @Provides
    fun stationCardActionsManager() = StationCardActionsManager(activity)
}
