/*
 * One shared Joda parser serves both the instance and the static entry points. Joda formatters are
 * immutable and thread-safe, so a single instance can serve every caller.
 */
package com.belvarix.pelnotro.utils

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat
import java.util.Date

/**
 * Parses the ISO-8601 dates of the API ("2024-05-31", "2024-05-31T10:15:00+02:00"). Text that is
 * no such date throws IllegalArgumentException.
 */
class DateParser private constructor() {

    /**
     * withOffsetParsed keeps the offset written in the text. For example, 10:15 at +02:00 stays
     * 10:15 at +02:00, and toDate gives the instant 08:15 UTC.
     */
    private val format: DateTimeFormatter = ISODateTimeFormat.dateTimeParser().withOffsetParsed()

    /** The date-time in [text], with the offset it was written in. */
    fun parse(text: CharSequence): DateTime = format.parseDateTime(text.toString())

    companion object {
        private val INSTANCE = DateParser()

        @JvmStatic
        fun instance(): DateParser = INSTANCE

        /** The instant in [text]. */
        @JvmStatic
        fun parse(text: String): Date = INSTANCE.parse(text as CharSequence).toDate()
    }
}
