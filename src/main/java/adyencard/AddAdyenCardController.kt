package adyencard

import android.app.Activity
import cardprovider.CardEntryStandIn
import com.belvarix.feature.addcard.AddAdyenCardActivity
import com.belvarix.pelnotro.feature.user.api.UserService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import rx.Subscription
import javax.inject.Inject

/**
 * Runs adding a card: opens a new-card session at the back end, hands it to the card provider's
 * card entry, and ends in saved, declined, cancelled or failed.
 */
class AddAdyenCardController @Inject constructor(
    private val activity: AddAdyenCardActivity,
    private val userService: UserService,
) {

    /** Where adding the card stands. */
    sealed class State {
        object Idle : State()
        object InProgress : State()
        object Saved : State()
        object Declined : State()
        object Cancelled : State()
        class Failed(val error: Throwable) : State()
    }

    private val state = BehaviorSubject.createDefault<State>(State.Idle)
    private val disposables = CompositeDisposable()
    private var resultSubscription: Subscription? = null

    fun observeState(): Observable<State> = state.hide()

    fun start() {
        if (state.value != State.Idle) return
        state.onNext(State.InProgress)
        resultSubscription = activity.paymentResultHelper.resultObservable
            .filter { it.requestCode == REQUEST_CARD_ENTRY }
            .subscribe { result ->
                when (result.resultCode) {
                    Activity.RESULT_OK -> Unit
                    Activity.RESULT_CANCELED -> state.onNext(State.Cancelled)
                    else -> state.onNext(State.Declined)
                }
            }
        disposables.add(
            userService.openNewCardSession(mapOf("pspSelector" to "ADYEN"))
                .map { it.string() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ session ->
                    CardEntryStandIn.start(activity, session, REQUEST_CARD_ENTRY) { requestCode, resultCode, data ->
                        activity.paymentResultHelper.emitResult(requestCode, resultCode, data)
                    }
                }, { state.onNext(State.Failed(it)) })
        )
    }

    /** The provider has saved the card. */
    fun onCardSaved() {
        state.onNext(State.Saved)
    }

    fun stop() {
        disposables.clear()
        resultSubscription?.unsubscribe()
        resultSubscription = null
    }

    companion object {
        /** Request code of the provider's card entry. */
        const val REQUEST_CARD_ENTRY = 4321
    }
}
