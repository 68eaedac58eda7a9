/*
 * Holds the program the summary shows and the payment key picked at confirmation, and turns the
 * end of the payment flow into a purchase. onConfirm must come before onFlowResult. onConfirm
 * stores the key and fires a confirm event. onFlowResult then reads that stored key, together with
 * the program's article number, to launch the purchase progress.
 */
package carwash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belvarix.carwash.CarwashPurchaseBundle
import com.belvarix.carwash.LaunchCarwashPurchaseProgressUseCase
import com.belvarix.carwash.api.response.CarWashProgram
import com.belvarix.payment.arch.PaymentKey
import com.belvarix.pelnotro.feature.payment.carwash.CarWashProgramSummaryFragment
import com.belvarix.pelnotro.viewmodels.BaseViewModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * The program chosen in the picker (the summary fragment's argument); a confirmation asks the
 * fragment to start the payment flow, whose end starts the purchase of the program at the station
 * with the payment method chosen at confirmation.
 */
class CarWashProgramSummaryViewModel(
    program: CarWashProgram,
    private val country: String,
    private val station: Long,
    private val launchProgress: LaunchCarwashPurchaseProgressUseCase
) : BaseViewModel() {

    /**
     * Throws IllegalArgumentException when the fragment was opened without the program argument.
     */
    @Inject
    constructor(fragment: CarWashProgramSummaryFragment, country: String, station: Long, launchProgress: LaunchCarwashPurchaseProgressUseCase) : this(
        requireNotNull(fragment.arguments?.getParcelable<CarWashProgram>(CarWashProgramSummaryFragment.PARAM_PROGRAM)) { "Missing program" },
        country, station, launchProgress
    )

    /**
     * Each confirmation overwrites it, so only the latest key is used.
     */
    private var paymentKey: PaymentKey? = null

    private val programSubject = BehaviorSubject.createDefault(program)
    /**
     * Its value must be set on the main thread, as onConfirm does through setValue.
     */
    private val confirmEvents = MutableLiveData<Unit>()

    fun program(): Observable<CarWashProgram> = programSubject.hide()

    fun confirmEvents(): LiveData<Unit> = confirmEvents

    fun onConfirm(paymentKey: PaymentKey?) {
        this.paymentKey = paymentKey
        confirmEvents.value = Unit
    }

    /** The payment flow ended: the program is bought with the chosen method, if one was chosen. */
    fun onFlowResult() {
        val key = paymentKey ?: return
        // programSubject is created with the constructor's program and never given another, so the
        // non-null assertion holds. The stay choice and the last bundle field are passed as null.
        launchProgress.launch(CarwashPurchaseBundle(country, station, programSubject.value!!.articleNo, null, key, null))
    }

    override fun subscribeToDataStoreInternal(compositeSubscription: CompositeSubscription) {}
}
