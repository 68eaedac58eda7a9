package messaging

import java.util.Date

/** A push message to be shown in the app: its title, its text and when it was sent. */
data class NotificationContent(val title: String, val body: String, val date: Date)
