/*
 * Pairs each notification channel's id with the string resource of its user-visible name; there is
 * one channel.
 */
package channels

import androidx.annotation.StringRes
import com.dorronex.android.R

/** Notification channels of the driver's log. */
enum class DriversLogFeature(val channelId: String, @StringRes val channelName: Int) {
    DRIVERS_LOG_TRIP("drivers_log_trip", R.string.trip_notification_channel_name)
}
