// Stand-in for the push provider's messaging service base (push is not rebuilt): the system hands it new tokens through onNewToken and messages through onMessageReceived.
package pushservice

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat

/**
 * Base of the app's push message service: a new push token is handed to [handleNewToken], which
 * registers it for push messages (kept in the "push" preferences, where [registeredToken] reads it).
 * A received message is delivered only to a registered device: its data (messageId, deliveryId,
 * title, body, date) is shown as a notification whose tap starts the app's [ACTION_MESSAGE_OPENED]
 * activity with that data as extras.
 */
open class BasePushMessageService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    /** Called by the push provider when the device gets a new token. */
    fun onNewToken(token: String) = handleNewToken(token)

    open fun handleNewToken(token: String) {
        getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply()
    }

    /** Called by the push provider with a message's data; nothing reaches a device that registered no token. */
    fun onMessageReceived(data: Map<String, String>) {
        if (registeredToken(this) == null) return
        val opened = Intent(ACTION_MESSAGE_OPENED).setPackage(packageName)
        data.forEach { (key, value) -> opened.putExtra(key, value) }
        val manager = getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT))
        val notification = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(data["title"])
            .setContentText(data["body"])
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(this, data["messageId"].hashCode(), opened, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        manager.notify(data["messageId"].hashCode(), notification)
    }

    companion object {
        private const val PREFERENCES = "push"
        private const val KEY_TOKEN = "token"
        private const val CHANNEL = "push"

        /** The action of the app's activity that handles a tapped message. */
        const val ACTION_MESSAGE_OPENED = "pushservice.MESSAGE_OPENED"

        fun registeredToken(context: Context): String? =
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_TOKEN, null)
    }
}
