/*
 * Starts loading the sunset configuration as soon as it is constructed and publishes Loading, then
 * either Loaded or Error, through state. retry repeats the same load.
 */
package com.belvarix.pelnotro.feature.sunset

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.schedulers.Schedulers
import schedulers.UiSchedulers
import javax.inject.Inject

/** Loads the sunset configuration from the back end and tells the sunset screen its state; [retry] loads it again. */
class AppSunsetViewModel @Inject constructor(private val repository: AppSunsetRepository) {

    /**
     * Written only from the main thread, directly in load and through observeOn in its callbacks.
     */
    private val mutableState = MutableLiveData<AppSunsetState>()
    val state: LiveData<AppSunsetState> = mutableState

    /**
     * Loads once on creation, so the first observer already sees Loading or a later state.
     */
    init {
        load()
    }

    fun retry() = load()

    private fun load() {
        // Set before the request, so a retry shows the loading state again before the result
        // arrives.
        mutableState.value = AppSunsetState.Loading
        repository.fetchConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(UiSchedulers.mainThread())
            .subscribe({ mutableState.value = AppSunsetState.Loaded(it) }, { mutableState.value = AppSunsetState.Error })
    }
}
