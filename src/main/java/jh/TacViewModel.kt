/*
 * Loads accepted terms once on construction and again on each retry. Each load publishes Loading,
 * then either Content with the repository's result or Error, through one LiveData. The support
 * checker is asked on every load, so which repository call runs can change between retries. Only
 * one load is live at a time, and the nested factory builds the view model for a fragment.
 */
package jh

import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import tac.MpTacRepository
import tac.TacSupportChecker

/**
 * Loads the terms groups the user has accepted (by type where the back end serves terms by type)
 * and tells the list what to show; a failed load shows the error until retried.
 */
class TacViewModel(
    private val repository: MpTacRepository,
    private val tacSupportChecker: TacSupportChecker,
) : ViewModel() {

    private val viewState = MutableLiveData<TacMvvmView.ViewState>()
    /**
     * The running load, kept so that a retry or onCleared can cancel it.
     */
    private var loading: Disposable? = null

    init {
        load()
    }

    fun viewState(): LiveData<TacMvvmView.ViewState> = viewState

    fun retry() {
        load()
    }

    private fun load() {
        // Cancels any earlier load first, so its late result cannot overwrite the state of this
        // one.
        loading?.dispose()
        viewState.value = TacMvvmView.ViewState.Loading
        val accepted = if (tacSupportChecker.isTacByTypeSupported()) repository.getByTypeAcceptedTac() else repository.getAcceptedTac()
        loading = accepted
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { viewState.value = TacMvvmView.ViewState.Content(it) },
                { viewState.value = TacMvvmView.ViewState.Error }
            )
    }

    override fun onCleared() {
        loading?.dispose()
    }

    /** Makes the view model for the list fragment. */
    class Factory(
        private val repository: MpTacRepository,
        private val tacSupportChecker: TacSupportChecker,
        fragment: Fragment,
    ) : AbstractSavedStateViewModelFactory(fragment, fragment.arguments) {

        /**
         * The cast is unchecked because a TacViewModel is returned whatever modelClass asks for.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
            TacViewModel(repository, tacSupportChecker) as T
    }
}
