/*
 * Each user action sets a state and a one-off event LiveData that the screen observes. Stopping
 * fetches the stop configuration and emits either its URL or a configuration error. A card update
 * is held in pendingUpdate. Where terms by type are supported, the provider's unaccepted payment
 * terms are fetched and shown first, and the update runs only after acceptTerms succeeds;
 * cancelling drops it. Every request lives in one CompositeDisposable that onCleared clears.
 */
package manage

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cardsummary.CardSummary
import com.belvarix.feature.card.updater.remote.model.MakeCardTokenDefaultResponse
import com.belvarix.feature.cws.subscription.remote.api.CwsSubscriptionService
import com.belvarix.pelnotro.feature.user.api.model.MakeCardTokenDefaultStatus
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import stop.StopError
import tac.MpTacRepository
import tac.TacSupportChecker

/**
 * The manage screen's state. Stopping asks the back end for the page where the subscription is stopped
 * ([stopEvent]), or reports that it has none ([stopConfigurationErrorEvent]); changing the card opens the add-card
 * screen ([addCardEvent]). A card chosen for the subscription is made its card ([updateCard]), once the user has
 * accepted the payment terms its provider asks for ([termsItems]).
 */
class CwsManageViewModel(
    private val service: CwsSubscriptionService,
    private val tacRepository: MpTacRepository,
    private val tacSupportChecker: TacSupportChecker,
) : ViewModel() {

    /**
     * Idle accepts actions; the other states mark which request is running.
     */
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
    /**
     * The card update waiting on the terms. It runs at most once, since update clears it before
     * subscribing.
     */
    private var pendingUpdate: Single<MakeCardTokenDefaultResponse>? = null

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
        // A second tap while stopping is ignored.
        if (state.value == State.Stopping) return
        state.value = State.Stopping
        disposables.add(
            service.getStopSubscriptionConfiguration()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ configuration ->
                    state.value = State.Idle
                    val url = configuration.stopUrl
                    // A null or blank stop URL is treated as missing configuration.
                    if (url.isNullOrBlank()) stopConfigurationErrorEvent.value = Unit else stopEvent.value = StopError(url)
                }, {
                    state.value = State.Idle
                    // A failed request reports the same configuration error as a missing URL.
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
        // The confirmed flag does not change what happens: the add-card event is always emitted.
        addCardEvent.value = Unit
    }

    /**
     * Makes the card of [pspSelector] the subscription's card with [update], first asking for the payment terms of that
     * provider the user has not accepted, where the back end serves terms by type.
     */
    fun updateCard(pspSelector: String, update: Single<MakeCardTokenDefaultResponse>) {
        // Stored before the branch so that both the direct path and the terms path run this
        // update. A later call replaces an update that is still waiting.
        pendingUpdate = update
        // Without terms by type, the update runs at once.
        if (!tacSupportChecker.isTacByTypeSupported()) return update()
        state.value = State.Updating
        disposables.add(
            tacRepository.getPendingPaymentTac(pspSelector)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ pending ->
                    if (pending.isEmpty()) return@subscribe update()
                    state.value = State.Idle
                    // The screen shows these terms, and the update waits for acceptTerms or
                    // onTermsCancelled.
                    termsItems.value = pending
                }, {
                    state.value = State.Idle
                    // If the terms cannot be fetched, the update does not run and stays pending.
                    paymentErrorEvent.value = Unit
                })
        )
    }

    fun onTermsCancelled() {
        // Dropping the update means a later acceptTerms accepts the terms without changing the
        // card.
        pendingUpdate = null
        termsProgress.value = false
        termsResetEvent.value = Unit
    }

    /** Accepts the terms [ids], then updates the card. */
    fun acceptTerms(ids: List<String>) {
        termsProgress.value = true
        disposables.add(
            tacRepository.acceptTac(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { termsProgress.value = false }
                .subscribe(::update) { paymentErrorEvent.value = Unit }
        )
    }

    private fun update() {
        // Nothing pending, as after a cancel or a finished update, means there is nothing to do.
        val update = pendingUpdate ?: return
        pendingUpdate = null
        state.value = State.Updating
        disposables.add(
            update.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    state.value = State.Idle
                    // Success means a status string equal to the name of SUCCEEDED; any other
                    // status counts as a failure.
                    if (response.status == MakeCardTokenDefaultStatus.SUCCEEDED.name) updateCardSuccessEvent.value = Unit
                    else updateFailed()
                }, {
                    state.value = State.Idle
                    updateFailed()
                })
        )
    }

    /** The card stays as it was: the error is told and the payment methods load again. */
    private fun updateFailed() {
        updateCardErrorEvent.value = Unit
        // Shares termsResetEvent with a cancelled terms dialog, so the screen handles both cases
        // the same way.
        termsResetEvent.value = Unit
    }

    /**
     * Clearing cancels every request still running when the view model goes away.
     */
    override fun onCleared() = disposables.clear()
}
