/*
 * Sends the system settings intent through the injected context.
 */
package developer

import android.content.Context
import android.content.Intent
import android.provider.Settings
import javax.inject.Inject

/** Opens the system's developer options (application development settings). */
class DeveloperOptionsLauncher @Inject constructor(private val context: Context) {

    fun launch() {
        // NEW_TASK lets startActivity run from a context that is not an activity.
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
