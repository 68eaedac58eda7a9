/*
 * Runs one consumption-details request at a time and publishes its progress as states on a
 * BehaviorSubject, so each new subscriber first gets the latest state. fetch runs once on creation
 * and again on each retry. The request runs on the io scheduler, so its Fetched or Error state is
 * emitted off the main thread, and observers must switch threads themselves.
 */
package ce

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belvarix.feature.cwc.remote.api.CwsConsumptionService
import com.belvarix.feature.cwc.remote.model.CwsConsumptionDetailsRemote
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale

/**
 * The car-wash consumption init of a station: loads what the back end offers the user there (the
 * active subscription, upselling options, subscription offers and single-wash programs) once on creation
 * and on retry, and keeps the latest state for the views.
 */
class CwcInitViewModel internal constructor(
    private val service: CwsConsumptionService,
    private val stationId: Long,
    private val locale: Locale
) : ViewModel() {

    private val stateSubject = BehaviorSubject.createDefault<State>(State.Idle)
    private var disposable: Disposable? = null

    init {
        fetch()
    }

    fun fetch() {
        // The previous request is disposed first, so a slower earlier response can no longer
        // overwrite the retry's state.
        disposable?.dispose()
        // Loading is emitted synchronously on the caller's thread, before the request starts.
        stateSubject.onNext(State.Loading)
        // The locale goes to the service as a BCP 47 language tag, for example "de-DE".
        disposable = service.consumptionDetails(stationId, locale.toLanguageTag())
            .subscribeOn(Schedulers.io())
            .subscribe({ stateSubject.onNext(State.Fetched(it)) }, { stateSubject.onNext(State.Error(it)) })
    }

    /** After a fetched state is acted on, so a rebind does not act on it again. */
    fun setStateToIdle() {
        stateSubject.onNext(State.Idle)
    }

    fun states(): Observable<State> = stateSubject.hide()

    /**
     * Disposes a request still in flight, so it emits no state after the view model is cleared.
     */
    override fun onCleared() {
        disposable?.dispose()
    }

    sealed class State {
        object Idle : State()
        object Loading : State()
        data class Fetched(val details: CwsConsumptionDetailsRemote) : State()
        data class Error(val error: Throwable) : State()
    }

    class Factory internal constructor(
        private val service: CwsConsumptionService,
        private val stationId: Long,
        private val locale: Locale
    ) : ViewModelProvider.Factory {
        /**
         * The factory builds a CwcInitViewModel whatever class is asked for, so it must only be
         * used for that class.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>) = CwcInitViewModel(service, stationId, locale) as T
    }
}
