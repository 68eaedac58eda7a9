/*
 * Returns a notification builder bound to a feature's channel id. On platform versions that have
 * channels, it first makes sure that channel exists.
 */
package notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import channels.DriversLogFeature

/** Starts notifications on their channel, creating the channel first where the platform has channels. */
object NotificationBuilder {

    @JvmStatic
    fun create(context: Context, channel: DriversLogFeature): NotificationCompat.Builder {
        // Channels exist from Android 8.0 (API 26); older versions have no channel to create.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Runs on every create; creating a channel whose id already exists makes no second
            // channel, so repeating it is harmless. Low importance means the notification makes no
            // sound.
            manager.createNotificationChannel(
                NotificationChannel(
                    channel.channelId,
                    context.getString(channel.channelName),
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }
        return NotificationCompat.Builder(context, channel.channelId)
    }
}
