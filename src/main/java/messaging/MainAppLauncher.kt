/*
 * Starts the package's own launcher activity in a new task.
 */
package messaging

import android.content.Context
import android.content.Intent
import javax.inject.Inject

/** Starts the app from its launcher screen, as tapping its icon does. */
class MainAppLauncher @Inject constructor() {

    fun launch(context: Context) {
        // With no launcher activity for the package, nothing is started and nothing is reported.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        // NEW_TASK lets this start from a context that is not an Activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
