package manage

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cardsummary.CardSummary
import com.belvarix.feature.cws.subscription.remote.api.CwsSubscriptionService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import stop.StopError

/**
 * The manage screen's state. Stopping asks the back end for the page where the subscription is stopped
 * ([stopEvent]), or reports that it has none ([stopConfigurationErrorEvent]); changing the card opens the add-card
 * screen ([addCardEvent]).
 */
class CwsManageViewModel(private val service: CwsSubscriptionService) : ViewModel() {

    enum class State { Idle, Loading, Updating, Stopping }

    private val state = MutableLiveData(State.Idle)
    private val paymentMethodsVisibility = MutableLiveData(View.VISIBLE)
    private val addCardEvent = MutableLiveData<Unit>()
    private val updateCardSuccessEvent = MutableLiveData<Unit>()
    private val updateCardErrorEvent = MutableLiveData<Unit>()
    private val stopEvent = MutableLiveData<StopError>()
    private val stopConfigurationErrorEvent = MutableLiveData<Unit>()
    private val termsItems = MutableLiveData<List<CardSummary>>()
    private val confirmationDialogEvent = MutableLiveData<Unit>()
    private val termsResetEvent = MutableLiveData<Unit>()
    private val termsProgress = MutableLiveData(false)
    private val paymentErrorEvent = MutableLiveData<Unit>()
    private val disposables = CompositeDisposable()

    fun state(): LiveData<State> = state
    fun paymentMethodsVisibility(): LiveData<Int> = paymentMethodsVisibility
    fun addCardEvent(): LiveData<Unit> = addCardEvent
    fun updateCardSuccessEvent(): LiveData<Unit> = updateCardSuccessEvent
    fun updateCardErrorEvent(): LiveData<Unit> = updateCardErrorEvent
    fun stopEvent(): LiveData<StopError> = stopEvent
    fun stopConfigurationErrorEvent(): LiveData<Unit> = stopConfigurationErrorEvent
    fun termsItems(): LiveData<List<CardSummary>> = termsItems
    fun confirmationDialogEvent(): LiveData<Unit> = confirmationDialogEvent
    fun termsResetEvent(): LiveData<Unit> = termsResetEvent
    fun termsProgress(): LiveData<Boolean> = termsProgress
    fun paymentErrorEvent(): LiveData<Unit> = paymentErrorEvent

    fun stopSubscription() {
        if (state.value == State.Stopping) return
        state.value = State.Stopping
        disposables.add(
            service.getStopSubscriptionConfiguration()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ configuration ->
                    state.value = State.Idle
                    val url = configuration.stopUrl
                    if (url.isNullOrBlank()) stopConfigurationErrorEvent.value = Unit else stopEvent.value = StopError(url)
                }, {
                    state.value = State.Idle
                    stopConfigurationErrorEvent.value = Unit
                })
        )
    }

    /** The subscription changed elsewhere: the screen is ready for new actions. */
    fun refresh() {
        state.value = State.Idle
    }

    /** A new card replaces the subscription's one: the add-card screen opens. */
    fun changePaymentMethod(@Suppress("UNUSED_PARAMETER") confirmed: Boolean) {
        addCardEvent.value = Unit
    }

    fun onTermsCancelled() {
        termsProgress.value = false
        termsResetEvent.value = Unit
    }

    /** No terms are asked for on this screen: accepting closes the consent. */
    fun acceptTerms(@Suppress("UNUSED_PARAMETER") ids: List<String>) {
        termsProgress.value = false
        termsResetEvent.value = Unit
    }

    override fun onCleared() = disposables.clear()
}
