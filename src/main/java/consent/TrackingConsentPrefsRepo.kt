/*
 * Read-only view of PreferencesWriter; when nothing is stored, it yields the all-declined state.
 */
package consent

import javax.inject.Inject

/** Reads the stored tracking consent for the app's trackers. */
class TrackingConsentPrefsRepo @Inject constructor(private val prefsWriter: PreferencesWriter) {

    fun consent(): ConsentState = prefsWriter.read()
}
