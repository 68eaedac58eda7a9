/*
 * Reads and writes the two consent flags under separate keys.
 */
package consent

import android.content.Context
import javax.inject.Inject

/** Stores the tracking consent in its own preferences file; nothing stored reads as all declined. */
class PreferencesWriter @Inject constructor(context: Context) {

    /**
     * The file name is fixed, so every instance, whatever context it receives, shares the same
     * stored choice.
     */
    private val preferences = context.getSharedPreferences("trackingConsent", Context.MODE_PRIVATE)

    fun read(): ConsentState = ConsentState(
        trackingEnabled = preferences.getBoolean(KEY_TRACKING, false),
        adsEnabled = preferences.getBoolean(KEY_ADS, false)
    )

    /** Whether the user has made a choice yet. */
    fun isStored(): Boolean = preferences.contains(KEY_TRACKING)

    /**
     * Both keys are always written together, so isStored, which checks only the tracking key, is
     * true after any write. apply() saves in the background.
     */
    fun write(state: ConsentState) {
        preferences.edit()
            .putBoolean(KEY_TRACKING, state.trackingEnabled)
            .putBoolean(KEY_ADS, state.adsEnabled)
            .apply()
    }

    private companion object {
        const val KEY_TRACKING = "trackingEnabled"
        const val KEY_ADS = "adsEnabled"
    }
}
