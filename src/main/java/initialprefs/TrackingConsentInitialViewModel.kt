/*
 * Keeps both switches in one ConsentState LiveData. Every setter goes through update, which
 * mirrors the change into the saved state. A recreated model therefore restores the switches as
 * the user left them, not the stored values.
 */
package initialprefs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import consent.ConsentState
import consent.PreferencesWriter

/**
 * State of the first-use consent choice: the switches start from the stored consent and are kept
 * across recreation; [accept] stores the choice and reports [completed].
 */
class TrackingConsentInitialViewModel(
    private val prefsWriter: PreferencesWriter,
    private val savedState: SavedStateHandle
) : ViewModel() {

    private val mutableState = MutableLiveData(
        prefsWriter.read().let {
            // Each switch takes its saved value when there is one, else the stored value. The two
            // fall back separately.
            ConsentState(
                savedState.get<Boolean>(KEY_TRACKING) ?: it.trackingEnabled,
                savedState.get<Boolean>(KEY_ADS) ?: it.adsEnabled
            )
        }
    )
    private val mutableCompleted = MutableLiveData<Unit>()

    val state: LiveData<ConsentState> = mutableState

    val completed: LiveData<Unit> = mutableCompleted

    fun setTrackingEnabled(enabled: Boolean) = update(current().copy(trackingEnabled = enabled))

    fun setAdsEnabled(enabled: Boolean) = update(current().copy(adsEnabled = enabled))

    fun accept() {
        prefsWriter.write(current())
        // Set only after write returns, so completed is reported once the choice has been stored.
        mutableCompleted.value = Unit
    }

    private fun current(): ConsentState = mutableState.value ?: prefsWriter.read()

    private fun update(state: ConsentState) {
        // An unchanged state returns early, so repeated switch events neither rewrite the saved
        // state nor notify observers.
        if (state == mutableState.value) return
        savedState.set(KEY_TRACKING, state.trackingEnabled)
        savedState.set(KEY_ADS, state.adsEnabled)
        mutableState.value = state
    }

    private companion object {
        const val KEY_TRACKING = "trackingEnabled"
        const val KEY_ADS = "adsEnabled"
    }
}
