/*
 * Loads the car wash for one station and publishes the progress as a State stream that the view
 * binder and the success binder both watch. Loading starts in init and again on each retry.
 */
package com.belvarix.carwash.init.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.belvarix.carwash.api.response.CarWash
import com.belvarix.carwash.init.domain.CarWashRepository

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

class CarWashSingleWashInitViewModel(
    private val carWashRepository: CarWashRepository,
    private val stationId: Long
) : ViewModel() {

    /**
     * The subject replays its latest state to each new subscriber, so binders that subscribe late
     * still see Loading, Fetched or Error.
     */
    private val stateSubject = BehaviorSubject.createDefault<State>(State.Idle)
    private var disposable: Disposable? = null

    init {
        fetchCarWashPrograms()
    }

    fun fetchCarWashPrograms() {
        // Disposing the previous request first keeps a late result from an earlier call from
        // overwriting the new one.
        disposable?.dispose()
        stateSubject.onNext(State.Loading)
        disposable = carWashRepository
            .carWash(stationId)
            .subscribe(
                {
                    stateSubject.onNext(State.Fetched(it))
                },
                {
                    stateSubject.onNext(State.Error)
                }
            )
    }

    // resets the replayed state so a fetched result is not handled again on the next bind
    fun setStateToIdle() {
        stateSubject.onNext(State.Idle)
    }

    fun states(): Observable<State> = stateSubject.hide()

    sealed class State {

        object Idle : State()
        object Loading : State()
        data class Fetched(val carWash: CarWash) : State()
        object Error : State()
    }

    class Factory(
        private val repository: CarWashRepository,
        private val stationId: Long
    ) : ViewModelProvider.Factory {

        /**
         * Every request gets a new CarWashSingleWashInitViewModel, whatever modelClass is.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>) = CarWashSingleWashInitViewModel(
            repository,
            stationId
        ) as T
    }
}
