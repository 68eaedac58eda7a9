/*
 * Forwards an opened message's identity to the job service's own launch method.
 */
package messaging

import android.content.Context
import com.belvarix.cloudmessage.opening.NotificationOpenedNotifierJobService
import javax.inject.Inject

/** Hands an opened message to the background job that reports the opening. */
class ServiceLauncher @Inject constructor() {

    fun launch(context: Context, messageIdentity: MessageIdentity) {
        // Scheduling and reporting happen inside the job service; this adds nothing.
        NotificationOpenedNotifierJobService.launch(context, messageIdentity)
    }
}
