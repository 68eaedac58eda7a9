/*
 * Holds the purchase configuration's logic and its small helpers. CwsConfigViewModel loads the
 * subscription settings and the required terms together. It then keeps the chosen station, the
 * trimmed registration number and the tick state of each terms entry. onContinue validates these,
 * asks for any unticked terms, has the back end accept the list and publishes the purchase data
 * through proxyData. Results reach the screen through LiveData, and the terms list through an Rx
 * subject. ViewBinder is the ViewModelProvider factory that builds the view model.
 */
package fc

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.savedstate.SavedStateRegistryOwner
import com.belvarix.feature.mp.tac.domain.model.CarwashSubscriptionTacType
import com.dorronex.android.R
import hc.AcceptableTermsAndConditions
import hc.CwsStationError
import hc.RegistrationNumberError
import hc.RegistrationNumberInput
import hc.RegistrationNumberInvalid
import hc.StationNotSelected
import hc.TacSummary
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import purchasedata.PurchaseProcessData
import stationpicker.PickedStation
import subscription.CwsUserSubscriptionRepository
import tac.MpTacRepository
import tac.TacSupportChecker

/** Told what the configuration screen gathered, with the flow's data so far. */
interface CwsConfigResultReceiver {
    fun onResult(data: PurchaseProcessData, proxyData: Parcelable?)
}

/** Opens the home-station picker. */
fun interface StationPicker {
    fun createIntent(): Intent
}

/** Reads the station the picker answered with. */
class CwsStationPickerResultMapper @Inject constructor() {
    /**
     * Null data, or data without the extra, gives null, which selectStation ignores.
     */
    fun map(data: Intent?): PickedStation? = data?.getParcelableExtra("pickedStationKey")
}

/** Says which terms must still be accepted before the purchase goes on. */
class AcceptTermsAndConditionsErrorDictionary(private val context: Context) {
    /**
     * Joins the titles of the unticked terms with the default comma separator; for example, terms
     * titled A and B give "A, B" inside the message.
     */
    fun errorFor(missing: List<AcceptableTermsAndConditions>): String =
        context.getString(R.string.cwsConfig_acceptTermsError, missing.joinToString { it.summary.title })
}

/** Shows a message about the terms in a dialog. */
class TacDialogPresenter(private val context: Context) {
    fun show(message: String) {
        AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }
}

/** Loading of what the configuration screen starts from: the subscription settings and the terms. */
sealed class InitialDataState {
    object Loading : InitialDataState()
    object Loaded : InitialDataState()
    data class Failed(val error: Throwable) : InitialDataState()
}

/** Accepting the ticked terms at the back end. */
sealed class AcceptingTacState {
    object Idle : AcceptingTacState()
    object InProgress : AcceptingTacState()
    data class Failed(val error: Throwable) : AcceptingTacState()
}

/** One row of terms: its title and name, whether ticked, and what its link and tick do. */
class TermsItem(
    val title: String,
    val name: String,
    val isChecked: Boolean,
    val onTermsLinkClicked: () -> Unit,
    val onCheckedChanged: (Boolean) -> Unit,
)

/**
 * The purchase configuration: a home station, a registration number and the subscription's terms. Continue checks
 * them, has the back end accept the ticked terms and hands on the station and vehicle.
 */
class CwsConfigViewModel(
    private val tacRepository: MpTacRepository,
    private val tacSupportChecker: TacSupportChecker,
    private val subscriptionRepository: CwsUserSubscriptionRepository,
) : ViewModel() {

    /**
     * The mutable holders stay private; the public read-only properties below expose the same
     * objects.
     */
    private val stationData = MutableLiveData<PickedStation>()
    private val registrationErrorData = MutableLiveData<Unit>()
    private val tacStateData = MutableLiveData<AcceptingTacState>(AcceptingTacState.Idle)
    private val proxyDataData = MutableLiveData<PurchaseProcessData>()
    private val registrationErrorsData = MutableLiveData<RegistrationNumberError>()
    private val stationErrorsData = MutableLiveData<CwsStationError>()
    private val acceptTacRequestsData = MutableLiveData<List<AcceptableTermsAndConditions>>()
    private val homeSiteRequiredData = MutableLiveData<Boolean>()
    private val initialDataData = MutableLiveData<InitialDataState>()
    /**
     * Has no seed, so termsAndConditions emits nothing, and value stays null, until a load
     * succeeds.
     */
    private val terms = BehaviorSubject.create<List<AcceptableTermsAndConditions>>()
    private val disposables = CompositeDisposable()
    /**
     * Always stored trimmed. It is a plain field because only onContinue reads it.
     */
    private var registrationNumber = ""

    val station: LiveData<PickedStation> = stationData
    val registrationError: LiveData<Unit> = registrationErrorData
    val tacState: LiveData<AcceptingTacState> = tacStateData
    val proxyData: LiveData<PurchaseProcessData> = proxyDataData
    val registrationErrors: LiveData<RegistrationNumberError> = registrationErrorsData
    val stationErrors: LiveData<CwsStationError> = stationErrorsData
    val acceptTacRequests: LiveData<List<AcceptableTermsAndConditions>> = acceptTacRequestsData
    val homeSiteRequired: LiveData<Boolean> = homeSiteRequiredData
    val initialData: LiveData<InitialDataState> = initialDataData
    val termsAndConditions: Observable<List<AcceptableTermsAndConditions>> = terms

    init {
        // Loading starts at construction, so the screen sees Loading as soon as it begins to
        // observe.
        load()
    }

    private fun load() {
        initialDataData.value = InitialDataState.Loading
        // Without by-type terms support no terms are required, and the empty list later lets
        // Continue skip the acceptance call.
        val requiredTerms = if (tacSupportChecker.isTacByTypeSupported()) {
            tacRepository.getByTypeExpectedTac(listOf(CarwashSubscriptionTacType))
        } else {
            Single.just(emptyList())
        }
        // Both requests must succeed. If either one fails, the whole load becomes Failed and none
        // of the data is published.
        disposables.add(
            Single.zip(subscriptionRepository.getUserSubscription(), requiredTerms) { subscription, groups ->
                subscription.homeSiteRequired to groups.map {
                    // Every group starts unticked; a missing name, group code, content URL or
                    // version id becomes an empty string.
                    AcceptableTermsAndConditions(
                        TacSummary(it.name.orEmpty(), it.groupCodeName.orEmpty(), it.name, it.tcContentUrl.orEmpty(), it.tcVersionId.orEmpty()),
                        accepted = false
                    )
                }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (homeSiteRequired, groups) ->
                    homeSiteRequiredData.value = homeSiteRequired
                    // The terms go out before Loaded is set, so an observer that reacts to Loaded
                    // can already read them.
                    terms.onNext(groups)
                    initialDataData.value = InitialDataState.Loaded
                }, { initialDataData.value = InitialDataState.Failed(it) })
        )
    }

    /**
     * A retry loads again, and the new terms, all unticked, replace the current list.
     */
    fun onRetry() = load()

    fun selectStation(station: PickedStation?) {
        // A null pick keeps the station chosen before it.
        station?.let { stationData.value = it }
    }

    fun onRegistrationNumberChanged(input: RegistrationNumberInput) {
        registrationNumber = input.value.trim()
        // Every edit emits on registrationError, whatever the input.
        registrationErrorData.value = Unit
    }

    fun onTermsChecked(summary: TacSummary, isChecked: Boolean) {
        // Before the first load there is no list, so a tick is dropped. Entries are matched by
        // equals on their summary, and every match takes the new tick state.
        terms.value?.let { list ->
            terms.onNext(list.map { if (it.summary == summary) it.copy(accepted = isChecked) else it })
        }
    }

    /**
     * Both missing-field errors are reported together before returning; for example, no station
     * and a blank number emit both errors and nothing else. Next, unticked terms are sent as a
     * request. Then an empty terms list publishes the data at once, while a non-empty one must
     * first be accepted by the back end.
     */
    fun onContinue() {
        val station = stationData.value
        if (station == null) stationErrorsData.value = StationNotSelected
        if (registrationNumber.isBlank()) registrationErrorsData.value = RegistrationNumberInvalid
        if (station == null || registrationNumber.isBlank()) return
        // While no terms have loaded, this list is empty and the purchase goes on without an
        // acceptance call.
        val list = terms.value.orEmpty()
        val missing = list.filterNot { it.accepted }
        if (missing.isNotEmpty()) {
            acceptTacRequestsData.value = missing
            return
        }
        // Only the station's id and name and the trimmed number go into the purchase data.
        val data = PurchaseProcessData(PurchaseProcessData.Station(station.id, station.name), PurchaseProcessData.Vehicle(registrationNumber))
        if (list.isEmpty()) {
            proxyDataData.value = data
            return
        }
        // InProgress is set before the call. On success the state returns to Idle before the data
        // is published; on failure it stays Failed until the next accepted Continue.
        tacStateData.value = AcceptingTacState.InProgress
        // At this point every entry is ticked, so the version ids of the whole list are sent.
        disposables.add(
            tacRepository.acceptTac(list.map { it.summary.versionId })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    tacStateData.value = AcceptingTacState.Idle
                    proxyDataData.value = data
                }, { tacStateData.value = AcceptingTacState.Failed(it) })
        )
    }

    override fun onCleared() {
        // Disposes pending loads and acceptance calls, so their results are not delivered once the
        // ViewModel is gone.
        disposables.clear()
    }
}

/** Creates the configuration screen's [CwsConfigViewModel]. */
class ViewBinder(
    @Suppress("UNUSED_PARAMETER") owner: SavedStateRegistryOwner,
    private val tacRepository: MpTacRepository,
    private val tacSupportChecker: TacSupportChecker,
    private val subscriptionRepository: CwsUserSubscriptionRepository,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored and a CwsConfigViewModel is always built; the cast to T is unchecked,
     * so a mismatched type fails only where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        CwsConfigViewModel(tacRepository, tacSupportChecker, subscriptionRepository) as T
}
