/*
 * Creates the details view model with a SavedStateHandle that holds the fragment's arguments.
 */
package aj

import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/** Builds the [TransactionDetailsViewModel] of a fragment, over a saved state seeded with the fragment's arguments. */
class TransactionDetailsViewModelFactory(fragment: Fragment) :
    AbstractSavedStateViewModelFactory(fragment, fragment.arguments) {

    /**
     * modelClass and key are not read. fragment.arguments is taken when the factory is built, so
     * the arguments must already be set by then.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        TransactionDetailsViewModel(handle) as T
}
