/*
 * Creates the view model through ViewModelProvider, so its handle is kept in owner's saved state
 * registry. With no default args, the handle starts empty and the stored preferences apply.
 */
package initialprefs

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import consent.PreferencesWriter

/** Builds the [TrackingConsentInitialViewModel] of [owner] with its saved state. */
class TrackingConsentInitialViewModelFactory(
    private val prefsWriter: PreferencesWriter,
    owner: SavedStateRegistryOwner
) : AbstractSavedStateViewModelFactory(owner, null) {

    /**
     * Unchecked cast: every requested class receives this one view model.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        TrackingConsentInitialViewModel(prefsWriter, handle) as T
}
