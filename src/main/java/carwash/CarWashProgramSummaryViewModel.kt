package carwash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belvarix.carwash.api.response.CarWashProgram
import com.belvarix.pelnotro.feature.payment.carwash.CarWashProgramSummaryFragment
import com.belvarix.pelnotro.viewmodels.BaseViewModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

/**
 * The program chosen in the picker (the summary fragment's argument); a confirmation asks the
 * fragment to start the payment flow.
 */
class CarWashProgramSummaryViewModel(program: CarWashProgram) : BaseViewModel() {

    @Inject
    constructor(fragment: CarWashProgramSummaryFragment) : this(
        requireNotNull(fragment.arguments?.getParcelable<CarWashProgram>(CarWashProgramSummaryFragment.PARAM_PROGRAM)) { "Missing program" }
    )

    private val programSubject = BehaviorSubject.createDefault(program)
    private val confirmEvents = MutableLiveData<Unit>()

    fun program(): Observable<CarWashProgram> = programSubject.hide()

    fun confirmEvents(): LiveData<Unit> = confirmEvents

    fun onConfirm() {
        confirmEvents.value = Unit
    }

    /** The payment flow ended; the program stays chosen for another try. */
    fun onFlowResult() {
        programSubject.value?.let { programSubject.onNext(it) }
    }

    override fun subscribeToDataStoreInternal(compositeSubscription: CompositeSubscription) {}
}
