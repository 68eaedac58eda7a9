package adyencard

import android.app.Activity
import com.belvarix.feature.addcard.AddAdyenCardActivity
import com.belvarix.payment.AddCardPayment
import com.belvarix.payment.AdyenNewCreditCardCreateOrderBroker
import com.belvarix.payment.AdyenNewCreditCardOrderParams
import com.belvarix.payment.AdyenNewCreditCardVerifyOrderBroker
import com.belvarix.payment.EventHandler
import com.belvarix.payment.Payment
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

    private val state = BehaviorSubject.createDefault<State>(State.Idle)

    private val payment: Payment = AddCardPayment(
        activity,
        activity.paymentResultHelper,
        AdyenNewCreditCardCreateOrderBroker(userService, AdyenNewCreditCardOrderParams()),
        AdyenNewCreditCardVerifyOrderBroker(userService),
        paymentPreferences.deviceId.get()!!
    )

    /**
     * Each step's success starts the next, as the purchases' runners do; a verified card goes to the
     * screen's view model as the card entry's result, which tells this controller (see the activity).
     */
    private val runner = object : Payment.Observer {
        override val onInit = step { it.createOrder() }
        override val onCreateOrder = step { it.authorize() }
        override val onAuthorize = step { it.verify() }
        override val onVerify = step {
            activity.runOnUiThread { activity.paymentResultHelper.emitResult(REQUEST_CARD_ENTRY, Activity.RESULT_OK, null) }
        }
    }

    /** The next step runs off the notifying thread: a payment refuses a task begun while it notifies its observers. */
    private fun step(next: (Payment) -> Unit): EventHandler<Payment> = object : EventHandler<Payment> {
        override fun onEvent(source: Payment) {
            Schedulers.io().scheduleDirect { next(source) }
        }

        override fun onError(source: Payment, error: Throwable) = state.onNext(
            when (error) {
                is CancelException -> State.Cancelled
                is PaymentUnauthorizedException -> State.Declined
                else -> State.Failed(error)
            }
        )
    }

    fun observeState(): Observable<State> = state.hide()

    fun start() {
        if (state.value != State.Idle) return
        state.onNext(State.InProgress)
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
