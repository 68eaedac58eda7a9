/*
 * Runs one card-adding attempt through the add-card payment and publishes where it stands as a
 * State stream that starts at Idle. start moves to InProgress and lets the payment run its create,
 * entry and verify steps, which report to runner. A verified card is passed to the screen as a
 * successful card-entry result, and the screen calls onCardSaved to reach Saved. Failed steps end
 * in Cancelled, Declined or Failed, and stop detaches runner but leaves the state as it is.
 */
package adyencard

import android.app.Activity
import com.belvarix.feature.addcard.AddAdyenCardActivity
import com.belvarix.payment.AddCardPayment
import com.belvarix.payment.AdyenNewCreditCardCreateOrderBroker
import com.belvarix.payment.AdyenNewCreditCardOrderParams
import com.belvarix.payment.AdyenNewCreditCardVerifyOrderBroker
import com.belvarix.payment.Payment
import com.belvarix.payment.paymentStepRunner
import com.belvarix.pelnotro.feature.user.api.UserService
import com.priretia.payment.fuel.PaymentPreferences
import com.priretia.payment.fuel.PaymentUnauthorizedException
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import paymenterrors.CancelException
import javax.inject.Inject

/**
 * Runs adding a card as the add-card payment: a new-card order at the back end, the card entered in
 * the provider's checkout, and the back end's verification; it ends in saved, declined, cancelled
 * or failed.
 */
class AddAdyenCardController @Inject constructor(
    private val activity: AddAdyenCardActivity,
    userService: UserService,
    paymentPreferences: PaymentPreferences,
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

    /**
     * A BehaviorSubject, so each new observer is told the current state at once.
     */
    private val state = BehaviorSubject.createDefault<State>(State.Idle)

    /**
     * A device id must already be stored, or the !! throws while the controller is built.
     */
    private val payment: Payment = AddCardPayment(
        activity,
        activity.paymentResultHelper,
        AdyenNewCreditCardCreateOrderBroker(userService, AdyenNewCreditCardOrderParams()),
        AdyenNewCreditCardVerifyOrderBroker(userService),
        paymentPreferences.deviceId.get()!!
    )

    /**
     * Runs the steps off the notifying thread, as the purchases do; a verified card goes to the screen's view model as
     * the card entry's result, which tells this controller (see the activity).
     */
    private val runner = paymentStepRunner(Schedulers.io(), {
        activity.runOnUiThread { activity.paymentResultHelper.emitResult(REQUEST_CARD_ENTRY, Activity.RESULT_OK, null) }
    }) { error ->
        state.onNext(
            when (error) {
                is CancelException -> State.Cancelled
                is PaymentUnauthorizedException -> State.Declined
                else -> State.Failed(error)
            }
        )
    }

    fun observeState(): Observable<State> = state.hide()

    fun start() {
        // Only an Idle controller starts, so a second call, or a call after any ending, does
        // nothing.
        if (state.value != State.Idle) return
        state.onNext(State.InProgress)
        // The runner is attached before init, so it is in place for whatever init reports.
        payment.addObserver(runner)
        payment.init()
    }

    /** The provider has saved the card. */
    fun onCardSaved() {
        state.onNext(State.Saved)
    }

    fun stop() = payment.removeObserver(runner)

    companion object {
        /** Request code of a card entry the back end has verified. */
        const val REQUEST_CARD_ENTRY = 4321
    }
}
