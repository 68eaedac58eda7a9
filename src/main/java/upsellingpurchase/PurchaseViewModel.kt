/*
 * Drives one payment and reports its end as a PurchaseEvent on events: the runner observes the
 * payment only between startPayment and stopPayment, and loadPayment calls init only on its first
 * call.
 */
package upsellingpurchase

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belvarix.payment.Payment
import com.belvarix.payment.paymentStepRunner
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

    /**
     * Written with postValue, so several values posted before the main thread runs deliver only
     * the last.
     */
    private val eventsData = MutableLiveData<PurchaseEvent>()
    val events: LiveData<PurchaseEvent> = eventsData

    private var loaded = false

    /** Each next step is posted to the main thread. */
    private val runner = paymentStepRunner(AndroidSchedulers.mainThread(),
        { eventsData.postValue(PurchaseEvent.Success(requireNotNull(it.processId))) },
        { eventsData.postValue(PurchaseEvent.Failure(it)) })

    /**
     * startPayment and stopPayment add and remove the same runner instance, so they must be called
     * in pairs.
     */
    fun startPayment() = payment.addObserver(runner)

    fun stopPayment() = payment.removeObserver(runner)

    /** Starts the payment once; a recreated view finds it already running. */
    fun loadPayment() {
        if (loaded) return
        loaded = true
        payment.init()
    }
}
