/*
 * Immutable pair of consent flags with factories for the two all-or-nothing choices. isGranted
 * looks at tracking alone and ignores the ads flag.
 */
package consent

/** The user's tracking consent: whether usage tracking and personalised ads are allowed. */
data class ConsentState(
    val trackingEnabled: Boolean,
    val adsEnabled: Boolean
) {
    /** Tracking (usage data and push registration) is allowed. */
    fun isGranted(): Boolean = trackingEnabled

    companion object {
        fun allAccepted() = ConsentState(trackingEnabled = true, adsEnabled = true)

        fun allDeclined() = ConsentState(trackingEnabled = false, adsEnabled = false)
    }
}
