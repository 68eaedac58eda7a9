/*
 * Walks the error's cause chain, stopping at a missing cause or one that points back to itself,
 * and answers true if any link is an ActivityNotFoundException.
 */
package fa

import android.content.ActivityNotFoundException

/** Tells whether an error means that the app a payment step switches to is not installed. */
object AppNotAvailableMatcher {

    @JvmStatic
    fun matches(error: Throwable): Boolean =
        generateSequence(error) { it.cause.takeIf { cause -> cause !== it } }.any { it is ActivityNotFoundException }
}
