/*
 * Finishes the calling activity in both branches, so going back never returns to the screen that
 * called launch.
 */
package onboarding

import android.app.Activity
import android.content.Intent
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.user.tracking.consent.TrackingConsentActivity
import consent.PreferencesWriter

/**
 * Leads the first launch on from [activity]: to the tracking consent while no consent is stored, else marks the first
 * launch completed and opens the main screen.
 */
class NextScreenLauncher(private val firstLaunchStorage: FirstLaunchStorage, private val consentPrefs: PreferencesWriter) {
    fun launch(activity: Activity) {
        // Returns before marking completion, so the first launch stays incomplete until a later
        // call finds consent stored.
        if (!consentPrefs.isStored()) {
            activity.startActivity(Intent(activity, TrackingConsentActivity::class.java))
            activity.finish()
            return
        }
        firstLaunchStorage.setCompletedFirstLaunch()
        activity.startActivity(RootActivity.createIntent(activity))
        activity.finish()
    }
}
