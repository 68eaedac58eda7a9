package upsellingpurchase

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belvarix.payment.EventHandler
import com.belvarix.payment.Payment
import io.reactivex.android.schedulers.AndroidSchedulers

/** Receives the outcome of an upsell purchase: the purchase id, or the error that stopped it. */
interface PurchaseListener {
    fun onUpsellingPurchaseSuccess(result: String)
    fun onUpsellingPurchaseFailure(error: Throwable)
}

/**
 * Runs one upsell [payment] through its steps (init, create order, authorize, verify) while started;
 * a verified payment's process id is the purchase id.
 */
class PurchaseViewModel(private val payment: Payment) : ViewModel() {

    sealed class PurchaseEvent {
        data class Success(val result: String) : PurchaseEvent()
        data class Failure(val error: Throwable) : PurchaseEvent()
    }

    private val eventsData = MutableLiveData<PurchaseEvent>()
    val events: LiveData<PurchaseEvent> = eventsData

    private var loaded = false

    private val runner = object : Payment.Observer {
        override val onInit = step { it.createOrder() }
        override val onCreateOrder = step { it.authorize() }
        override val onAuthorize = step { it.verify() }
        override val onVerify = step { eventsData.postValue(PurchaseEvent.Success(requireNotNull(it.processId))) }
    }

    /** The next step is posted to the main thread: a payment refuses a task begun while it notifies its observers. */
    private fun step(next: (Payment) -> Unit): EventHandler<Payment> = object : EventHandler<Payment> {
        override fun onEvent(source: Payment) {
            AndroidSchedulers.mainThread().scheduleDirect { next(source) }
        }
        override fun onError(source: Payment, error: Throwable) = eventsData.postValue(PurchaseEvent.Failure(error))
    }

    fun startPayment() = payment.addObserver(runner)

    fun stopPayment() = payment.removeObserver(runner)

    /** Starts the payment once; a recreated view finds it already running. */
    fun loadPayment() {
        if (loaded) return
        loaded = true
        payment.init()
    }
}
