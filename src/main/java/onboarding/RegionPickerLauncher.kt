/*
 * Delegates to the first-launch activity, which switches to the region picker; the activity is
 * held for this launcher's lifetime.
 */
package onboarding

import com.belvarix.pelnotro.feature.firstlaunch.FirstLaunchActivity

/** Moves the first launch on from the location-permission screen to the region picker. */
class RegionPickerLauncher(private val activity: FirstLaunchActivity) {
    fun launch() = activity.showRegionPickerFragment()
}
