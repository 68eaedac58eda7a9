/*
 * Contributes injectors for the first-launch location permission and region picker fragments. The
 * companion's providers tie permission requests and the region picker to FirstLaunchActivity, and
 * pass first-launch storage and consent preferences to the next-screen step. They also save the
 * chosen region through the app manager.
 */
package modules

import com.belvarix.pelnotro.feature.firstlaunch.FirstLaunchActivity
import com.belvarix.pelnotro.feature.firstlaunch.FirstLaunchLocationPermissionFragment
import com.belvarix.pelnotro.feature.firstlaunch.FirstLaunchRegionPickerFragment
import com.belvarix.pelnotro.managers.AppManager
import com.belvarix.pelnotro.utils.SavePreferredRegionUseCase
import com.tbruyelle.rxpermissions.RxPermissions
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector
import consent.PreferencesWriter
import onboarding.FirstLaunchStorage
import onboarding.RegionViewModel
import onboarding.NextScreenLauncher
import onboarding.RegionPickerLauncher

/** The first-launch screens: location permission, then the region picker. */
@Module
abstract class FirstLaunchModule {

    @ContributesAndroidInjector
    abstract fun locationPermissionFragment(): FirstLaunchLocationPermissionFragment

    @ContributesAndroidInjector
    abstract fun regionPickerFragment(): FirstLaunchRegionPickerFragment

    companion object {
        /**
         * Permission requests run on the activity, not on a fragment, so both fragments ask
         * through the same host, although each injection gets its own RxPermissions.
         */
        @Provides
        fun rxPermissions(activity: FirstLaunchActivity) = RxPermissions(activity)

        @Provides
        fun regionPickerLauncher(activity: FirstLaunchActivity) = RegionPickerLauncher(activity)

        @Provides
        fun nextScreenLauncher(firstLaunchStorage: FirstLaunchStorage, consentPrefs: PreferencesWriter) =
            NextScreenLauncher(firstLaunchStorage, consentPrefs)

        /**
         * The view model sees only the save use case, which wraps the app manager.
         */
        @Provides
        fun regionViewModel(appManager: AppManager) = RegionViewModel(SavePreferredRegionUseCase(appManager))
    }
}
