/*
 * Runs a subscription purchase from payment to registration. CwsPurchaseController drives the
 * Payment through the observer built by paymentStepRunner, then calls registerSubscription, and
 * publishes Paying, Registered or Failed on a BehaviorSubject. CwsPurchaseViewBinder renders those
 * states on CwsPurchaseView and passes a registered subscription on to its listener. attach should
 * come before start so the observer is registered before init runs; stop removes the observer and
 * disposes a pending registration.
 */
package cwspurchase

import android.content.Context
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import carwash.CarWashSubscription
import com.belvarix.feature.cws.purchase.api.CwsPaymentService
import com.belvarix.feature.cws.purchase.api.RegisterCarwashSubscriptionRequest
import com.belvarix.feature.cws.purchase.api.RegisterCarwashSubscriptionResponse
import com.belvarix.feature.cws.purchase.status.CwsPurchaseStatusView
import com.belvarix.payment.Payment
import com.belvarix.payment.paymentStepRunner
import com.belvarix.payment.adyen.AuthenticateUseCase
import com.belvarix.payment.adyen.Authentication
import com.belvarix.payment.adyen.toAuthentication
import com.belvarix.payment.arch.PaymentKey
import com.dorronex.android.R
import com.lanriria.rx.error.ErrorHandler
import com.priretia.payment.fuel.api.request.AuthenticateRequest
import com.priretia.payment.fuel.api.request.AuthenticationResult
import cwsnavigation.CwsPurchaseNavigator
import cwsplan.CwsPlan2
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlinx.parcelize.Parcelize

/** What the payment screen buys: the plan for a home station and a vehicle, paid with the chosen method. */
@Parcelize
data class CwsPurchaseBundle(
    val stationId: Long,
    val paymentKey: PaymentKey?,
    val plan: CwsPlan2,
    val registrationNumber: String,
) : Parcelable

/** Told that the back end registered the subscription just paid for. */
interface OnCwsPurchaseRegisteredListener {
    fun onCwsPurchaseRegistered(subscription: CarWashSubscription)
}

/** The 3-D Secure answers of a subscription order go to the subscription orders' authenticate call. */
class CwsAuthenticateUseCase(private val service: CwsPaymentService) : AuthenticateUseCase {
    /**
     * When the authenticate call completes without a value, toSingle supplies
     * Authentication.Authenticated; a returned value is converted with toAuthentication.
     */
    override fun authenticate(processId: String, authenticationResult: AuthenticationResult): Single<Authentication> =
        service.authenticate(processId, AuthenticateRequest(authenticationResult))
            .map { it.toAuthentication() }
            .toSingle(Authentication.Authenticated)
}

/**
 * Pays for a subscription and registers it: the payment's steps run one after another (order, authorisation,
 * verification), then the back end registers the subscription of the order. A failed step ends it and is shown.
 */
class CwsPurchaseController(
    private val payment: Payment,
    private val service: CwsPaymentService,
    private val errorHandler: ErrorHandler,
    private val navigator: CwsPurchaseNavigator,
) {
    /**
     * Paying is the initial state; this class only ever moves from it to Registered or Failed,
     * never back.
     */
    sealed class State {
        object Paying : State()
        data class Registered(val subscription: CarWashSubscription) : State()
        data class Failed(val error: Throwable) : State()
    }

    /**
     * The BehaviorSubject replays the latest state, so a subscriber that arrives late still
     * receives Registered or Failed.
     */
    private val states = BehaviorSubject.createDefault<State>(State.Paying)
    private val disposables = CompositeDisposable()
    val state: Observable<State> = states

    private val observer = paymentStepRunner(Schedulers.io(), { register() }, ::fail)

    fun attach() = payment.addObserver(observer)

    fun start() {
        // init runs only while the state is still Paying and the payment reports no progress or
        // NEW. A start call after Registered or Failed, or after the payment has moved past NEW,
        // therefore does not run init again.
        if (states.value == State.Paying && payment.progress in listOf(null, Payment.Progress.NEW)) {
            // init runs on the io scheduler, off the calling thread.
            Schedulers.io().scheduleDirect { payment.init() }
        }
    }

    fun stop() {
        payment.removeObserver(observer)
        // clear disposes a registration still in flight, so its result is never published; the
        // CompositeDisposable stays usable afterwards.
        disposables.clear()
    }

    fun close() = navigator.close()

    /**
     * The response is delivered on the main thread and becomes the Registered state, while a
     * failed call goes to fail. processId!! throws here if the payment has no process id yet.
     */
    private fun register() {
        disposables.add(
            service.registerSubscription(RegisterCarwashSubscriptionRequest(payment.processId!!))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ states.onNext(State.Registered(it.toSubscription())) }, ::fail)
        )
    }

    /**
     * Both the Failed state and the error handler run on the main thread, whatever thread reported
     * the error. A Throwable that is not an Exception, such as an Error, is wrapped in a
     * RuntimeException, so errorHandler always receives an Exception.
     */
    private fun fail(error: Throwable) {
        AndroidSchedulers.mainThread().scheduleDirect {
            states.onNext(State.Failed(error))
            errorHandler(error as? Exception ?: RuntimeException(error))
        }
    }

    /**
     * The card type fills both type and displayName. The expiry is the month padded to two digits
     * plus the year as given, so month 3 and year 27 give "03/27". The next payment date is left
     * null.
     */
    private fun RegisterCarwashSubscriptionResponse.toSubscription() = CarWashSubscription(
        planName = name,
        card = CarWashSubscription.Card(
            type = card.cardType,
            displayName = card.cardType,
            cardNumbers = card.lastFourDigits,
            expiryDate = "%02d/%d".format(card.expiryMonth, card.expiryYear),
        ),
        initialPaymentDate = purchaseDate,
        nextPaymentDate = null,
    )
}

/** The payment screen: what the purchase is doing, and a button to leave once it failed. */
class CwsPurchaseView(context: Context) : LinearLayout(context) {

    /**
     * Children are added in declaration order, so the status sits above the progress bar, which
     * sits above the close button.
     */
    private val status = CwsPurchaseStatusView(context, null).also { addView(it) }
    private val progress = ProgressBar(context).also { addView(it) }
    private val close = Button(context).apply {
        id = R.id.cwsPurchaseClose
        setText(R.string.button_ok)
        // The close button stays hidden until setFinished(true).
        visibility = View.GONE
    }.also { addView(it) }

    init {
        orientation = VERTICAL
    }

    fun setTitle(text: CharSequence) = status.setTitle(text)

    /**
     * Either outcome hides the progress bar, but only a failure shows the close button.
     */
    fun setFinished(failed: Boolean) {
        progress.visibility = View.GONE
        close.visibility = if (failed) View.VISIBLE else View.GONE
    }

    fun setOnCloseListener(listener: () -> Unit) = close.setOnClickListener { listener() }
}

/** Shows the purchase's state on its view and hands a registered subscription on. */
class CwsPurchaseViewBinder(
    private val view: CwsPurchaseView,
    private val controller: CwsPurchaseController,
    private val listener: OnCwsPurchaseRegisteredListener,
) {
    private val disposables = CompositeDisposable()

    fun bind() {
        view.setOnCloseListener { controller.close() }
        // observeOn keeps view updates on the main thread. Because the subject replays, the first
        // event is the controller's current state.
        disposables.add(controller.state.observeOn(AndroidSchedulers.mainThread()).subscribe { state ->
            when (state) {
                CwsPurchaseController.State.Paying -> view.setTitle(view.context.getString(R.string.cws_purchase_paying))
                is CwsPurchaseController.State.Registered -> {
                    view.setFinished(failed = false)
                    // Because the state is replayed, binding again after a Registered state calls
                    // the listener again with the same subscription.
                    listener.onCwsPurchaseRegistered(state.subscription)
                }
                is CwsPurchaseController.State.Failed -> {
                    view.setTitle(view.context.getString(R.string.payment_result_failed))
                    view.setFinished(failed = true)
                }
            }
        })
    }

    /**
     * clear ends the state subscription but leaves the close listener on the view.
     */
    fun unbind() = disposables.clear()
}

/** The payment screen's way out. */
class CwsPurchaseViewModel : ViewModel() {
    private val closeEvent = MutableLiveData<Unit>()

    fun closeEvent(): LiveData<Unit> = closeEvent

    /**
     * Setting value must happen on the main thread. LiveData keeps the last value, so an observer
     * attached after close also receives the event.
     */
    fun close() {
        closeEvent.value = Unit
    }
}

/** Creates the payment screen's [CwsPurchaseViewModel]. */
class CwsPurchaseViewModelFactory(@Suppress("UNUSED_PARAMETER") fragment: Fragment) : ViewModelProvider.Factory {
    /**
     * Returns a CwsPurchaseViewModel for any requested modelClass; the cast to T is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CwsPurchaseViewModel() as T
}
