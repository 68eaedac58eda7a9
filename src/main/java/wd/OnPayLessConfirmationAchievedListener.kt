/*
 * A fun interface, so Kotlin callers may pass a lambda.
 */
package wd

/**
 * Told each time the user confirms a wash that costs nothing beyond the subscription.
 */
fun interface OnPayLessConfirmationAchievedListener {
    fun onAchieved()
}
