/*
 * Each call fills a fresh Calendar in the default zone, overwrites the time fields and returns its
 * time, so calls share no state.
 */
package dates

import java.util.Calendar
import java.util.Date

/** Day bounds of a date in the device's time zone. */
object DateUtils {

    /** The first millisecond of the date's day. */
    @JvmStatic
    fun startOfDay(date: Date): Date = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.time

    /** The last millisecond of the date's day. */
    @JvmStatic
    fun endOfDay(date: Date): Date = Calendar.getInstance().apply {
        // A time of 14:30 gives 23:59:59.999 on the same day.
        time = date
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 999)
    }.time
}
