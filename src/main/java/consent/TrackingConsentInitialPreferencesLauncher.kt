/*
 * Thin wrapper holding the consent activity; launch just calls its showInitialPreferences.
 */
package consent

import com.belvarix.user.tracking.consent.TrackingConsentActivity

/** Opens the per-category (initial preferences) page of the tracking consent flow. */
class TrackingConsentInitialPreferencesLauncher(private val activity: TrackingConsentActivity) {

    fun launch() = activity.showInitialPreferences()
}
