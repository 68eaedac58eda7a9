/*
 * Passing fragment.arguments as default arguments puts them into the SavedStateHandle, which is
 * where TacConsentViewModel reads its request key and groups.
 */
package ti

import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import tac.MpTacRepository

/** Makes the consent sheet's view model from the fragment's arguments and saved state. */
class TacConsentViewModelFactory(
    fragment: Fragment,
    private val repository: MpTacRepository,
) : AbstractSavedStateViewModelFactory(fragment, fragment.arguments) {

    /**
     * Always returns a TacConsentViewModel, whatever modelClass is asked for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        TacConsentViewModel(handle, repository) as T
}
