/*
 * Stores the message date as epoch milliseconds and rebuilds a Date from them, so a round trip
 * keeps the exact instant.
 */
package notificationui

import messaging.NotificationContent
import java.util.Date

/** Converts a push message to and from the [NotificationArg] the notification screen's intent carries. */
object NotificationArgCodec {

    fun encode(notification: NotificationContent) =
        NotificationArg(notification.title, notification.body, notification.date.time)

    fun decode(arg: NotificationArg) = NotificationContent(arg.title, arg.body, Date(arg.sentAt))
}
