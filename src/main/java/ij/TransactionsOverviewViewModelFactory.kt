/*
 * Lets ViewModelProvider create the view model with a SavedStateHandle tied to owner's saved state
 * registry. Because the default args are null, the handle starts empty on first creation.
 */
package ij

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import ej.TransactionsOverviewRepository

/** Builds the [TransactionsOverviewViewModel] of a screen over its saved state. */
class TransactionsOverviewViewModelFactory(
    private val repository: TransactionsOverviewRepository,
    owner: SavedStateRegistryOwner
) : AbstractSavedStateViewModelFactory(owner, null) {

    /**
     * The cast is unchecked because every requested class receives this same view model type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        TransactionsOverviewViewModel(repository, handle) as T
}
