/*
 * Opens the notification screen with the given content, built into an intent by that screen.
 */
package messaging

import android.content.Context
import com.belvarix.cloudmessageui.NotificationActivity
import javax.inject.Inject

/** Shows a push message in the app's notification screen. */
class NotificationInAppLauncher @Inject constructor() {

    fun launch(context: Context, notificationContent: NotificationContent) {
        // The context is used as it is, with no task flag added here.
        context.startActivity(NotificationActivity.createIntent(context, notificationContent))
    }
}
