/*
 * Formats a message's send time with medium date and short time styles. It builds a fresh
 * formatter on each call, so the current default locale and zone apply.
 */
package notificationui

import java.text.DateFormat
import java.util.Date
import javax.inject.Inject

/** The send time of a message as the notification screen shows it: date and time in the user's locale. */
class DateFormatter @Inject constructor() {

    fun format(date: Date): String = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date)
}
