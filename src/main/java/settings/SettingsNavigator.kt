/*
 * Wraps the activity so that callers open settings pages without building intents.
 */
package settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Opens the system settings from a screen: the app's own settings page, or the location settings. */
class SettingsNavigator(private val activity: Activity) {

    /** The app's details page in the system settings; its result comes back with [requestCode]. */
    fun openSettings(requestCode: Int) {
        // The package URI points the details page at this app.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        // The activity's onActivityResult receives requestCode when the user returns.
        activity.startActivityForResult(intent, requestCode)
    }

    fun openLocationSettings() {
        // No result is requested.
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
