/*
 * Pulls a message's title, body and send time from intent extras into a NotificationContent.
 */
package messaging

import android.content.Intent
import java.util.Date
import javax.inject.Inject

/**
 * Reads the in-app content of a push message from the extras of an opened notification: its
 * title, body and send time (milliseconds since the epoch, as text). Null when the message carries
 * no title and body, i.e. it has nothing to show in the app.
 */
class InAppNotificationCoder @Inject constructor() {

    fun decode(intent: Intent): NotificationContent? {
        val title = intent.getStringExtra(KEY_TITLE) ?: return null
        val body = intent.getStringExtra(KEY_BODY) ?: return null
        // A date extra that is missing or not a whole number falls back to the current time. For
        // example, "12345" gives Date(12345), while "abc" or an absent extra gives the moment of
        // decoding.
        val sentAt = intent.getStringExtra(KEY_DATE)?.toLongOrNull() ?: System.currentTimeMillis()
        return NotificationContent(title, body, Date(sentAt))
    }

    private companion object {
        const val KEY_TITLE = "title"
        const val KEY_BODY = "body"
        const val KEY_DATE = "date"
    }
}
