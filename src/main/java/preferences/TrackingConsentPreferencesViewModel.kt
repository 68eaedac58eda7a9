/*
 * Keeps the consent switches on the preferences screen in step with their stored values.
 */
package preferences

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import consent.ConsentState
import consent.PreferencesWriter
import javax.inject.Inject

/** State of the tracking consent preferences screen: the stored consent, rewritten on each switch change. */
class TrackingConsentPreferencesViewModel @Inject constructor(
    private val prefsWriter: PreferencesWriter
) {

    /**
     * The stored state is read once, when the view model is created.
     */
    private val mutableState = MutableLiveData(prefsWriter.read())

    val state: LiveData<ConsentState> = mutableState

    fun setTrackingEnabled(enabled: Boolean) = update(current().copy(trackingEnabled = enabled))

    fun setAdsEnabled(enabled: Boolean) = update(current().copy(adsEnabled = enabled))

    /**
     * Falls back to a fresh read when the LiveData holds no value.
     */
    private fun current(): ConsentState = mutableState.value ?: prefsWriter.read()

    /**
     * Storage is written before the state is published, so observers see a state only after it was
     * handed to the writer.
     */
    private fun update(state: ConsentState) {
        prefsWriter.write(state)
        mutableState.value = state
    }
}
