/*
 * Keeps the pump list of one station and the user's pick, and turns a pay request into a purchase.
 * subscribeToDataStoreInternal fetches the pumps on the I/O scheduler and hands them to onPumps,
 * which stores them, drops a pick that is no longer free and publishes the stands; selectPump
 * publishes the same way. pay needs a pick first: it fills purchaseBundle and fires
 * openPumpResult, and onPumpResultFinished clears the pick and fetches again.
 */
package pumppicker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belvarix.fuel.FuelPurchaseBundle
import com.belvarix.payment.arch.PaymentKey
import com.belvarix.pelnotro.viewmodels.BaseViewModel
import com.priretia.payment.fuel.api.PaymentService
import com.priretia.payment.fuel.api.response.Pump
import com.priretia.payment.fuel.pump.StandUiData
import io.reactivex.schedulers.Schedulers
import logging.Logger
import rx.subscriptions.CompositeSubscription
import rxinterop.toV1Observable

/**
 * The pumps of one station from the back end, the one picked (only a free pump can be), and the
 * purchase that paying for it starts.
 */
class PumpPickerViewModel(
    private val countryCode: String,
    private val stationId: Long,
    private val paymentService: PaymentService
) : BaseViewModel() {

    /**
     * The last list from the back end; selectPump checks a pick against it, so before the first
     * fetch no pick is accepted.
     */
    private var pumps: List<Pump> = emptyList()
    /**
     * Id of the picked pump, or null; it is only ever set to a pump that was free in pumps at that
     * moment.
     */
    private var selectedPump: Int? = null
    private val stands = MutableLiveData<List<StandUiData>>()
    private val openPumpResult = MutableLiveData<Unit>()

    /** The purchase of the last pay, read by the screen that opens it. */
    var purchaseBundle: FuelPurchaseBundle? = null
        private set

    /**
     * A failed fetch is only logged, so the stands already shown stay as they are.
     */
    override fun subscribeToDataStoreInternal(compositeSubscription: CompositeSubscription) {
        compositeSubscription.add(
            paymentService.getPumps(stationId).subscribeOn(Schedulers.io()).toV1Observable()
                .subscribe({ onPumps(it) }, { Logger.error(it) })
        )
    }

    fun stands(): LiveData<List<StandUiData>> = stands

    val isPumpSelected: Boolean
        get() = selectedPump != null

    fun selectPump(pumpId: Int) {
        if (pumps.any { it.id == pumpId && it.status.isAvailable() }) {
            selectedPump = pumpId
            publishStands()
        }
    }

    fun pay(key: PaymentKey) {
        // With no pick, pay does nothing and no event fires.
        val pump = selectedPump ?: return
        purchaseBundle = FuelPurchaseBundle(countryCode, stationId, pump, key, null)
        // Uses setValue, so pay must run on the main thread; the screen reads purchaseBundle when
        // this fires.
        openPumpResult.value = Unit
    }

    fun openPumpResultEvent(): LiveData<Unit> = openPumpResult

    /** Back from the purchase: the pumps are read again and none stays picked. */
    fun onPumpResultFinished() {
        // Cleared before the fetch restarts, so the stands built from the new list show no pump
        // picked.
        selectedPump = null
        unsubscribeFromDataStore()
        subscribeToDataStore()
    }

    /**
     * Runs on the fetch's I/O thread; the lock keeps one result's store and publish from
     * interleaving with another's.
     */
    @Synchronized
    private fun onPumps(pumps: List<Pump>) {
        this.pumps = pumps
        // A picked pump that is no longer free is dropped.
        if (pumps.none { it.id == selectedPump && it.status.isAvailable() }) {
            selectedPump = null
        }
        publishStands()
    }

    private fun publishStands() {
        // Uses postValue because onPumps runs off the main thread. Example: pump 1 free and picked
        // and pump 2 busy give StandUiData(1, true, true) and StandUiData(2, false, false), then
        // sorted by StandUiData's own ordering.
        stands.postValue(pumps.map { StandUiData(it.id, it.status.isAvailable(), it.id == selectedPump) }.sorted())
    }
}
