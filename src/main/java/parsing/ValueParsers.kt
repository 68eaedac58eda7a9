/*
 * Parses back-end strings with Joda-Time's ISO parser for dates and BigDecimal for amounts.
 */
package parsing

import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import java.math.BigDecimal

/**
 * Parses the amounts and dates that the back end sends as strings. Amounts are read only when asked
 * for, so a missing or malformed amount reads as zero instead of failing the whole response.
 */
object ValueParsers {

    @JvmStatic
    fun parseAmount(value: String?): BigDecimal =
        value?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO

    /**
     * Parses an ISO-8601 date and time. With [keepOffset] the result keeps the zone offset that the
     * string gives; without it the time is converted to the device's zone.
     */
    @JvmStatic
    fun parseDateTime(value: String, keepOffset: Boolean): DateTime {
        // The ISO parser also accepts partial forms such as a date alone; an unparseable string
        // throws IllegalArgumentException.
        val parser = ISODateTimeFormat.dateTimeParser()
        // For a string ending in +02:00, keepOffset returns the time at +02:00; otherwise it
        // returns the same instant in the default zone.
        return (if (keepOffset) parser.withOffsetParsed() else parser).parseDateTime(value)
    }
}
