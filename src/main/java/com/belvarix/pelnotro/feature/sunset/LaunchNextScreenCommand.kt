/*
 * Starts the root activity from the sunset activity, then finishes the sunset activity so that it
 * leaves the back stack and Back from the root screen does not return to it.
 */
package com.belvarix.pelnotro.feature.sunset

import android.content.Intent
import com.belvarix.pelnotro.activities.RootActivity
import javax.inject.Inject

/** Leaves the sunset screen for the app's main screen. */
class LaunchNextScreenCommand @Inject constructor(private val activity: AppSunsetActivity) {

    fun launch() {
        activity.startActivity(Intent(activity, RootActivity::class.java))
        activity.finish()
    }
}
