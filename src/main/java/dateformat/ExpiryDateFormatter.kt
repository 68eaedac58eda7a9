/*
 * LocalDate.parse reads the text and DateTimeFormat.mediumDate() prints it; unparsable text throws
 * IllegalArgumentException to the caller.
 */
package dateformat

import javax.inject.Inject
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

/**
 * Formats a subscription's ISO expiry date (e.g. "2024-05-31") for display in the device locale.
 */
class ExpiryDateFormatter @Inject constructor() {

    fun format(date: String): String = LocalDate.parse(date).toString(DateTimeFormat.mediumDate())
}
