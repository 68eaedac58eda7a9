/*
 * Coordinates the payment cards screen through Rx subjects and LiveData. load and reload fetch the
 * cards and the pending payment terms side by side on the io scheduler, feeding the state, loading
 * and selection-mode streams. Adding a card is gated on those pending terms, which
 * onConsentAccepted accepts before the add event fires. A removal goes from request, through the
 * screen's confirmation, to the back-end call and then a reload. All work is held in one composite
 * disposable, which dispose clears.
 */
package paymentcards

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cardsummary.CardSummary
import com.belvarix.payment.cards.PaymentCard
import com.belvarix.payment.cards.PaymentCardRepository
import com.belvarix.pelnotro.feature.user.api.UserService
import com.belvarix.pelnotro.feature.user.api.model.RemoveCardTokenRequest
import com.belvarix.pelnotro.feature.user.api.model.RemoveCardTokenStatus
import com.priretia.payment.PspSelector
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import retrofit2.HttpException
import tac.MpTacRepository
import components.PaymentScope
import javax.inject.Inject

/**
 * The payment cards screen: loads the user's cards, removes a card on request and confirmed, and
 * before adding a card asks for the payment terms the user has not accepted yet.
 */
@PaymentScope
class PaymentCardsViewModel @Inject constructor(
    private val cardRepository: PaymentCardRepository,
    private val userService: UserService,
    private val tacRepository: MpTacRepository,
) {

    private val disposables = CompositeDisposable()
    /**
     * Has no initial value, so a subscriber sees nothing until load runs.
     */
    private val state = BehaviorSubject.create<PaymentCardsState>()
    private val loadErrors = PublishSubject.create<Throwable>()
    /**
     * Shared by card fetching, removal and terms acceptance; each sets it true when it starts and
     * false when it ends.
     */
    private val loading = BehaviorSubject.createDefault(false)
    private val removeCardRequests = PublishSubject.create<PaymentCard>()
    private val removeErrors = PublishSubject.create<Throwable>()
    /**
     * An RxJava 1 subject, unlike the others here, so it is observed as an rx.Observable.
     */
    private val selectionMode = rx.subjects.BehaviorSubject.create(false)
    private val consentVisibility = BehaviorSubject.createDefault(false)
    /**
     * These events are posted from io threads with postValue: observers get them on the main
     * thread, and quick successive posts may arrive as the latest value only.
     */
    private val addCardEvents = MutableLiveData<Unit>()
    private val errorEvents = MutableLiveData<Throwable>()
    private val cardsEvents = MutableLiveData<List<CardSummary>>()
    private val connectionErrorEvents = MutableLiveData<Throwable>()
    private val signInEvents = MutableLiveData<Unit>()

    /**
     * The terms not yet accepted, as last loaded; until a terms load succeeds it is empty, and
     * onAddCardClicked adds a card straight away.
     */
    private var pendingTerms: List<CardSummary> = emptyList()
    /**
     * Replaced wholesale by onCardsSelected and sent as-is on acceptance; starts empty.
     */
    private var selectedTermIds: List<String> = emptyList()

    /**
     * hide() keeps callers from casting back to the subject and pushing values.
     */
    fun observeState(): Observable<PaymentCardsState> = state.hide()

    fun observeLoadErrors(): Observable<Throwable> = loadErrors.hide()

    fun observeLoading(): Observable<Boolean> = loading.hide()

    fun observeRemoveCardRequests(): Observable<PaymentCard> = removeCardRequests.hide()

    fun observeRemoveErrors(): Observable<Throwable> = removeErrors.hide()

    /** Whether the listed cards can be picked (for removal): not while loading or removing. */
    fun observeSelectionMode(): rx.Observable<Boolean> = selectionMode.asObservable()

    fun observeConsentVisibility(): Observable<Boolean> = consentVisibility.hide()

    fun addCardEvents(): LiveData<Unit> = addCardEvents

    fun errorEvents(): LiveData<Throwable> = errorEvents

    fun cardsEvents(): LiveData<List<CardSummary>> = cardsEvents

    fun connectionErrorEvents(): LiveData<Throwable> = connectionErrorEvents

    fun signInEvents(): LiveData<Unit> = signInEvents

    /** Loads the cards and the terms still to accept, showing the loading state meanwhile. */
    fun load() {
        // The loading state goes out first; a failed fetch then replaces it with the error state.
        state.onNext(PaymentCardsState.LoadingState)
        // A 401 anywhere in the failure's cause chain asks for sign-in instead of showing the
        // error state.
        fetchCards { state.onNext(PaymentCardsState.ErrorState(it)) }
        loadPendingTerms()
    }

    /** Loads the cards again keeping the current list on screen; a failure is a load error. */
    fun reload() {
        // A failure goes to loadErrors and leaves the state at its last value, so the cards
        // already listed stay shown.
        fetchCards { loadErrors.onNext(it) }
        loadPendingTerms()
    }

    fun onRefreshClicked() = load()

    /** Adds a card straight away, or first asks for the terms the user has not accepted yet. */
    fun onAddCardClicked() {
        // Decided from the last loaded terms; e.g. with two pending terms the consent view opens
        // and no add event fires.
        if (pendingTerms.isEmpty()) {
            addCardEvents.postValue(Unit)
        } else {
            consentVisibility.onNext(true)
        }
    }

    fun onCardsSelected(termIds: List<String>) {
        // Stores the term ids that the consent view reports, replacing any earlier choice; they
        // are sent on acceptance.
        selectedTermIds = termIds
    }

    /** Accepts the ticked terms, then opens card adding. */
    fun onConsentAccepted() {
        // Hidden before the request, so a failed acceptance leaves the consent view closed and
        // only reports a connection error.
        consentVisibility.onNext(false)
        loading.onNext(true)
        disposables.add(
            tacRepository.acceptTac(selectedTermIds)
                .subscribeOn(Schedulers.io())
                .doFinally { loading.onNext(false) }
                .subscribe({
                    // Pending terms are cleared locally instead of reloaded, and the empty list is
                    // posted so cardsEvents matches.
                    pendingTerms = emptyList()
                    cardsEvents.postValue(pendingTerms)
                    addCardEvents.postValue(Unit)
                }, { connectionErrorEvents.postValue(it) })
        )
    }

    /** A card of the list was picked: the screen asks the user to confirm its removal. */
    fun requestRemove(card: PaymentCard) {
        // Only signals the screen; nothing is removed until removeCard is called.
        removeCardRequests.onNext(card)
    }

    /** Removes the card at the back end, then loads the list again. */
    fun removeCard(card: PaymentCard) {
        loading.onNext(true)
        // Selection stays off during removal, so no other card can be picked meanwhile.
        selectionMode.onNext(false)
        disposables.add(
            userService.removeCard(RemoveCardTokenRequest(PspSelector.ADYEN, card.token))
                .flatMap { response ->
                    if (response.status == RemoveCardTokenStatus.SUCCEEDED) {
                        // Only SUCCEEDED counts as removed. Any other status becomes a
                        // CardNotRemovedException with the reason's text, possibly null, so
                        // refusals and failed calls share the error branch.
                        Single.just(response)
                    } else {
                        Single.error(CardNotRemovedException(response.reason?.toString()))
                    }
                }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    loading.onNext(false)
                    // reload rather than load keeps the current list visible while the updated one
                    // is fetched.
                    reload()
                }, {
                    loading.onNext(false)
                    // Selection comes back on after a failure, so a card can be picked again.
                    selectionMode.onNext(true)
                    removeErrors.onNext(it)
                })
        )
    }

    fun dispose() {
        // clear() disposes running requests but keeps the container usable, so load can run again
        // afterwards.
        disposables.clear()
    }

    private fun fetchCards(onError: (Throwable) -> Unit) {
        loading.onNext(true)
        // Selection stays off until cards arrive, and then turns on only if there is at least one
        // card.
        selectionMode.onNext(false)
        disposables.add(
            cardRepository.getCards()
                .subscribeOn(Schedulers.io())
                .subscribe({ cards ->
                    loading.onNext(false)
                    state.onNext(PaymentCardsState.LoadedState(cards))
                    // E.g. zero cards give an empty loaded list with selection off; three cards
                    // turn selection on.
                    selectionMode.onNext(cards.isNotEmpty())
                }, { error ->
                    loading.onNext(false)
                    // Unauthorized failures go to sign-in instead of the caller's handler, so
                    // neither the error state nor loadErrors sees them.
                    if (isUnauthorized(error)) signInEvents.postValue(Unit) else onError(error)
                })
        )
    }

    private fun loadPendingTerms() {
        // Runs alongside the card fetch with its own handlers; a failure only reaches errorEvents
        // and leaves pendingTerms as it was.
        disposables.add(
            tacRepository.getPendingPaymentTac(PspSelector.ADYEN.selectorValue)
                .subscribeOn(Schedulers.io())
                .subscribe({ terms ->
                    pendingTerms = terms
                    // Every successful load posts the terms, even an empty list.
                    cardsEvents.postValue(terms)
                }, { errorEvents.postValue(it) })
        )
    }


    private fun isUnauthorized(error: Throwable): Boolean {
        // Walks the cause chain from the error itself. It stops at a null cause or at a throwable
        // that is its own cause, which would otherwise loop forever.
        val cause = generateSequence(error) { it.cause.takeIf { cause -> cause !== it } }
        // E.g. an HttpException with code 401 wrapped once in another exception still matches; a
        // 403 does not.
        return cause.any { it is HttpException && it.code() == 401 }
    }

    /** The back end refused to remove a card. */
    class CardNotRemovedException(reason: String?) : RuntimeException(reason)
}
