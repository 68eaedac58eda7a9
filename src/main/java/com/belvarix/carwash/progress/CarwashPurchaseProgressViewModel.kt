/*
 * Wraps one CarwashPurchase and turns its observer callbacks into Rx streams that a screen can
 * subscribe to. The constructor's init block registers observers that stay for the object's whole
 * lifetime: the tracker, the supplied observers, an observer that closes the screen, and an
 * observer that maps statuses to step state. start adds five more observers, including the runner,
 * and stop removes those same five. Two mutable fields are shared between these observers and the
 * public methods: purchaseStatus, the last status seen, and selectedWashPointNo, which
 * selectWashpoint and startService both use. The top-level extensions at the end do the mapping
 * from status to UI state, and the run extension advances the purchase by one step.
 */
package com.belvarix.carwash.progress

import com.belvarix.carwash.CarwashPurchase
import com.belvarix.carwash.api.response.CarWashPoint
import com.belvarix.carwash.api.response.CarWashReceipt
import com.belvarix.carwash.progress.observer.CarwashPurchaseTracker
import com.belvarix.pelnotro.feature.payment.CarWashStep
import com.belvarix.payment.EventHandler
import com.priretia.payment.fuel.pump.StandUiData
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * [CarwashPurchase] to "zakup" usługi myjni samochodowej. [CarwashPurchaseProgressViewModel] to
 * zasób obserwowalny, odzwierciedlający aktualny stan przebiegu procesu.
 */

/**
 * Czas życia obserwatorów nie jest powiązany z żadnym cyklem życia,
 * trzeba go określić jawnie przez [start] i [stop].
 */
class CarwashPurchaseProgressViewModel(

    /**
     * Obserwowany zakup usługi myjni.
     */
    private val purchase: CarwashPurchase,

    /**
     * Obserwator rejestrowany w [start] i wyrejestrowywany w [stop].
     */
    private val runner: CarwashPurchase.Observer,

    /**
     * Obserwator rejestrowany na cały czas życia VM; [run] działa tylko po jego sukcesie.
     */
    private val tracker: CarwashPurchaseTracker,

    observers: Collection<CarwashPurchase.Observer>,
) {

    /**
     * Ostatni znany status zakupu.
     */
    private var purchaseStatus: CarwashPurchase.Status? = null

    /**
     * Numer wybranego punktu mycia, null gdy żaden nie jest wybrany.
     */
    private var selectedWashPointNo: Int? = null

    // 1. Stan kroku.
    // ---------------------------------------------------------------------------------------------

    private val _stepState = BehaviorSubject.createDefault<CarWashStepState>(CarWashStepState.New)

    /**
     * Because this is a BehaviorSubject, a new subscriber gets the last state at once, starting
     * with New. Statuses that toStepState maps to null are never emitted, so the previous state
     * stays.
     */
    val stepState: Observable<CarWashStepState>
        get() = _stepState

    // ---------------------------------------------------------------------------------------------
    // 2. Widoczność widoku ponownej próby.
    // ---------------------------------------------------------------------------------------------

    private val _retryViewVisibility = BehaviorSubject.createDefault(false)

    /**
     * Starts hidden. It becomes true only when a service-status event fails, and
     * fetchServiceStatus hides it again.
     */
    val retryViewVisibility: Observable<Boolean>
        get() = _retryViewVisibility

    // ---------------------------------------------------------------------------------------------
    // 3. Widoczność wskaźnika ładowania.
    // ---------------------------------------------------------------------------------------------

    private val _loadingIndicatorViewVisibility = BehaviorSubject.createDefault(false)

    /**
     * fetchServiceStatus turns this on. Any service-status event or error turns it off, but only
     * while start is in effect.
     */
    val loadingIndicatorViewVisibility: Observable<Boolean>
        get() = _loadingIndicatorViewVisibility

    // ---------------------------------------------------------------------------------------------
    // 4. Powrót na stosie.
    // ---------------------------------------------------------------------------------------------

    private val _popBackStackCommand = PublishSubject.create<Unit>()

    /**
     * A PublishSubject does not replay, so a subscriber that attaches after the emission misses
     * the command. It fires when the init, createOrder, authorize or verify step fails.
     */
    val popBackStackCommand: Observable<Unit>
        get() = _popBackStackCommand

    // ---------------------------------------------------------------------------------------------
    // 5. Postęp kroku
    // ---------------------------------------------------------------------------------------------

    private val _stepProgress = BehaviorSubject.create<CarWashStep>()

    /**
     * This subject has no default value, so subscribers see nothing until the first verify or
     * service-status event that arrives after start.
     */
    val stepProgress: Observable<CarWashStep>
        get() = _stepProgress

    // ---------------------------------------------------------------------------------------------
    // 6. Za każdym razem, gdy zakup zakończy się pomyślnie z dodatkowymi informacjami o paragonie.
    // ---------------------------------------------------------------------------------------------

    private val _onPurchaseFinishedSuccesfullyWithSummary = PublishSubject.create<CarWashReceiptUiData>()

    /**
     * Fires for a final status that is not Service.Error and that has a receipt, which means
     * Service.Cancelled, Service.CancelledAfterError or Service.Completed.
     */
    val onPurchaseFinishedSuccesfullyWithSummary: Observable<CarWashReceiptUiData>
        get() = _onPurchaseFinishedSuccesfullyWithSummary

    // ---------------------------------------------------------------------------------------------
    // 7. Za każdym razem, gdy zakup zakończy się pomyślnie bez informacji o paragonie.
    // ---------------------------------------------------------------------------------------------

    private val _onPurchaseFinishedSuccesfullyWithoutSummary = PublishSubject.create<Unit>()

    /**
     * Fires for a final status without a receipt, which means Payment.Cancelled or Payment.Error.
     */
    val onPurchaseFinishedSuccesfullyWithoutSummary: Observable<Unit>
        get() = _onPurchaseFinishedSuccesfullyWithoutSummary

    // ---------------------------------------------------------------------------------------------
    // 8. Kiedy zakup zakończono z błędem usługi.
    // ---------------------------------------------------------------------------------------------

    private val _onPurchaseFinishedWithServiceError = PublishSubject.create<Unit>()

    /**
     * Fires only for Service.Error. That status carries a receipt, but it never reaches the
     * summary stream.
     */
    val onPurchaseFinishedWithServiceError: Observable<Unit>
        get() = _onPurchaseFinishedWithServiceError

    // ---------------------------------------------------------------------------------------------
    // 9. Powiadamia o końcowym stanie zakupu.
    // ---------------------------------------------------------------------------------------------

    private val finalEventTracker = object : CarwashPurchase.Observer.Adapter() {

        // Cancel events and service-status events share this handler. Statuses that are not final
        // are ignored.
        override val onCancel = object : EventHandler<CarwashPurchase> {

            override fun onEvent(source: CarwashPurchase) {

                if (source.status.isFinal()) {

                    if (source.status is CarwashPurchase.Status.Service.Error) {
                        _onPurchaseFinishedWithServiceError.onNext(Unit)
                    } else {

                        // Podsumowanie pokazujemy tylko wtedy, gdy jest paragon.
                        val receipt = source.status.receipt

                        if (receipt != null) {
                            // The isCompleted flag passed here is true only for Service.Completed,
                            // because Service.Error took the other branch. Cancelled and
                            // CancelledAfterError give false.
                            _onPurchaseFinishedSuccesfullyWithSummary.onNext(
                                CarWashReceiptUiData(
                                    receipt,
                                    source.processId!!,
                                    source.status.isCompleted
                                )
                            )
                        } else {
                            _onPurchaseFinishedSuccesfullyWithoutSummary.onNext(Unit)
                        }
                    }
                }
            }

            // Errors from cancel or service status do not produce any final event.
            override fun onError(source: CarwashPurchase, error: Throwable) {}
        }

        // onServiceStatus reuses the onCancel handler, which is already initialized because it is
        // declared above.
        override val onServiceStatus = this.onCancel
    }

    // ---------------------------------------------------------------------------------------------
    // 10. Śledzi zmiany stanu zakupu i wybiera dostępne punkty.
    // ---------------------------------------------------------------------------------------------

    private val selectedWashpointUpdater = object : CarwashPurchase.Observer.Adapter() {

        // Keeps selectedWashPointNo consistent with the latest stand list. The status is mapped
        // without a selection, because only the availability flags matter here.
        override val onServiceStatus = object : EventHandler<CarwashPurchase> {
            override fun onEvent(source: CarwashPurchase) {

                val state = source.status.toStepState()

                // Only Service.WaitingForCustomer produces an AVAILABLE Launch state. Reserved
                // maps to BUSY, so it leaves the selection untouched.
                if (state is CarWashStepState.Launch && state.launchStatus == Status.AVAILABLE) {

                    // Przy jednym stanowisku punkt mycia wybierany jest automatycznie.
                    if (!state.multiposition) {
                        // single() throws unless a single-bay status carries exactly one
                        // washpoint.
                        selectedWashPointNo = state.washpoints.single().standId
                    }

                    // Ale jeśli mamy wybrany punkt, sprawdźmy, czy nadal jest dostępny.
                    else if (selectedWashPointNo == null) {
                        // Do nothing.
                    } else if (!selectedWashPointNo.isAvailable(state.washpoints)) {
                        // For example, if stand 3 is selected but stand 3 is now reported as
                        // unavailable, the selection is cleared. startService then does nothing
                        // until a new stand is chosen.
                        selectedWashPointNo = null
                    }
                }
            }

            override fun onError(source: CarwashPurchase, error: Throwable) {
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // 11. Aktualizator widoczności widoku ponownej próby.
    // ---------------------------------------------------------------------------------------------

    private val retryingViewVisibilityUpdater = object : CarwashPurchase.Observer.Adapter() {

        override val onServiceStatus = object : EventHandler<CarwashPurchase> {
            override fun onEvent(source: CarwashPurchase) {
                // A successful status event hides the loading indicator and leaves the retry view
                // as it is.
                _loadingIndicatorViewVisibility.onNext(false)
            }

            // A failed status fetch swaps the loading indicator for the retry view.
            override fun onError(source: CarwashPurchase, error: Throwable) {
                _loadingIndicatorViewVisibility.onNext(false)
                _retryViewVisibility.onNext(true)
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // 12. Aktualizator postępu kroku
    // ---------------------------------------------------------------------------------------------

    private val stepProgressUpdater = object : CarwashPurchase.Observer.Adapter() {

        // Verify and service-status events map the purchase's current status to a step. This
        // happens on errors too, so the progress still follows the status.
        override val onVerify = object : EventHandler<CarwashPurchase> {
            override fun onEvent(source: CarwashPurchase) {
                _stepProgress.onNext(source.status.toStepProgress())
            }

            // On an error the progress still reflects the status the purchase holds at that
            // moment.
            override fun onError(source: CarwashPurchase, error: Throwable) {
                _stepProgress.onNext(source.status.toStepProgress())
            }
        }

        // Reuses the verify handler, which is declared above and so already initialized.
        override val onServiceStatus = this.onVerify
    }

    // ---------------------------------------------------------------------------------------------
    // I. Zarejestruj wszystko
    // ---------------------------------------------------------------------------------------------

    fun start() {
        // Registers only the five observers tied to start and stop. The runner is among them, so
        // it is driven only between start and stop. The observers registered in init are not part
        // of this set.
        purchase.observers().addAll(setOf(
            // 1. Runner
            runner,
            // 2. ET
            finalEventTracker,
            // 3.  Washpoint updater
            selectedWashpointUpdater,
            // 4.  Aktualizacja widoczności widoków
            retryingViewVisibilityUpdater,
            // 5.  Aktualizacja postępu kroku
            stepProgressUpdater,
        ))
    }

    // ---------------------------------------------------------------------------------------------
    // II. Wyrejestruj wszystko
    // ---------------------------------------------------------------------------------------------

    fun stop() {
        // Removes the same five observers that start adds. The tracker and the observers
        // registered in init stay attached.
        purchase.observers().removeAll(setOf(
            // 1. Runner
            runner,
            // 2. ET
            finalEventTracker,
            // 3.  Washpoint updater
            selectedWashpointUpdater,
            // 4.  Aktualizacja widoczności widoków
            retryingViewVisibilityUpdater,
            // 5.  Aktualizacja postępu kroku
            stepProgressUpdater,
        ))
    }

    // ---------------------------------------------------------------------------------------------
    // III. Uruchamia CarwashPurchase
    // ---------------------------------------------------------------------------------------------

    fun run() {
        // Does nothing unless the tracker reports success. Otherwise it delegates to the run
        // extension below, which advances the purchase by one step based on its progress.
        if (tracker.success) {
            purchase.run()
        }
    }

    // ---------------------------------------------------------------------------------------------
    // IV. fetchServiceStatus
    // ---------------------------------------------------------------------------------------------

    fun fetchServiceStatus() {
        // The flags are set before the request, so a status event or error that reports back can
        // override them: on success the loading indicator is hidden, and on error the retry view
        // is shown.
        _retryViewVisibility.onNext(false)
        _loadingIndicatorViewVisibility.onNext(true)
        purchase.fetchServiceStatus()
    }

    // ---------------------------------------------------------------------------------------------
    // V. startService
    // ---------------------------------------------------------------------------------------------

    fun startService() {
        // Does nothing with no selection. The number comes from selectWashpoint, or from the
        // automatic pick when there is a single bay.
        if (selectedWashPointNo != null) {
            purchase.startService(selectedWashPointNo!!)
        }
    }

    // ---------------------------------------------------------------------------------------------
    // VI. cancelService
    // ---------------------------------------------------------------------------------------------

    fun cancelService() {
        // The outcome comes back through the cancel event, which finalEventTracker routes to one
        // of the finish streams.
        purchase.cancel()
    }

    // ---------------------------------------------------------------------------------------------
    // VII. selectWashpoint
    // ---------------------------------------------------------------------------------------------

    fun selectWashpoint(wpNo: Int?) {
        // The selection is stored without any availability check. If a status has already been
        // seen, the step state is re-emitted with the new selection. For example, with
        // WaitingForCustomer and stands 1 (available) and 2 (busy), selecting 2 gives
        // launchEnabled false and selecting 1 gives true.
        selectedWashPointNo = wpNo
        purchaseStatus?.let {
            it.toStepState(wpNo)?.let { state ->
                _stepState.onNext(state)
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // VIII. inicjalizacja.
    // ---------------------------------------------------------------------------------------------

    init {
        // The tracker is never removed. run depends on its success flag.
        purchase.observers().add(tracker)

        // The supplied observers are registered for the object's whole lifetime, and nothing here
        // removes them.
        purchase.observers().addAll(observers)

        // Błąd płatności zamyka ekran.
        purchase.observers().add(object : CarwashPurchase.Observer.Adapter() {
            // A failure in any step from init through verify asks the screen to pop. Successful
            // events in those steps are ignored.
            override val onInit = object : EventHandler<CarwashPurchase> {
                override fun onEvent(source: CarwashPurchase) {
                }

                override fun onError(source: CarwashPurchase, error: Throwable) {
                    _popBackStackCommand.onNext(Unit)
                }
            }

            // Each of these properties reuses the handler declared above it. Kotlin initializes
            // properties in declaration order, so reordering them could read a property that is
            // not yet initialized.
            override val onCreateOrder = this.onInit

            override val onAuthorize = this.onCreateOrder

            override val onVerify = this.onAuthorize
        })

        purchase.observers().add(object : CarwashPurchase.Observer.Adapter() {

            // Records the status and publishes the mapped step state for every event except
            // authorize.
            override val onInit = object : EventHandler<CarwashPurchase> {
                override fun onError(source: CarwashPurchase, error: Throwable) {}

                override fun onEvent(source: CarwashPurchase) {
                    // The status is stored first, so that selectWashpoint can re-map it later with
                    // a different selection.
                    purchaseStatus = source.status

                    purchaseStatus?.let {
                        // The current selection is applied. A null result, such as for cancelled
                        // or error statuses, leaves the last state in place.
                        it.toStepState(selectedWashPointNo)?.let { it1 ->
                            _stepState.onNext(it1)
                        }
                    }
                }
            }

            override val onCreateOrder = this.onInit

            // A successful authorize always emits PaymentStarted, whatever the status is, and does
            // not update purchaseStatus. A selectWashpoint call that follows therefore re-maps the
            // previous status.
            override val onAuthorize = object : EventHandler<CarwashPurchase> {
                override fun onError(source: CarwashPurchase, error: Throwable) {}
                override fun onEvent(source: CarwashPurchase) {
                    _stepState.onNext(CarWashStepState.PaymentStarted)
                }
            }

            // Verify, start-service, cancel and service-status events all share the init handler
            // through this chain.
            override val onVerify = this.onCreateOrder

            override val onStartService = this.onVerify

            override val onCancel = this.onStartService

            override val onServiceStatus = this.onCancel
        })
    }

}

/**
 * Only the four service end statuses carry a receipt. Every other status gives null.
 */
val CarwashPurchase.Status.receipt: CarWashReceipt?
    get() = when (this) {
        is CarwashPurchase.Status.Service.Cancelled -> receipt
        is CarwashPurchase.Status.Service.CancelledAfterError -> receipt
        is CarwashPurchase.Status.Service.Error -> receipt
        is CarwashPurchase.Status.Service.Completed -> receipt
        else -> null
    }

/**
 * Returns true only when the receiver is not null and the list contains a stand with that id that
 * is marked available. For example, 2 checked against [1 available, 2 busy] gives false, and any
 * value checked against an empty list gives false.
 */
fun Int?.isAvailable(list: List<StandUiData>) = if (list.isEmpty()) false else {
    val availableStands = list.filter { it.isAvailable && this != null && it.standId == this }

    availableStands.isNotEmpty()
}

/**
 * True when the service ended with an error or was completed.
 */
val CarwashPurchase.Status.isCompleted: Boolean
    get() = this is CarwashPurchase.Status.Service.Error || this is CarwashPurchase.Status.Service.Completed

/**
 * Detect if carwash purchase status has a final state and further progress should be ignored. Final states are:
 * payment cancelled or failed, service cancelled (also after an error), service failed or service completed.
 */
fun CarwashPurchase.Status.isFinal(): Boolean =
            this is CarwashPurchase.Status.Payment.Cancelled
            || this is CarwashPurchase.Status.Payment.Error
            || this is CarwashPurchase.Status.Service.Cancelled
            || this is CarwashPurchase.Status.Service.CancelledAfterError
            || this is CarwashPurchase.Status.Service.Error
            || this is CarwashPurchase.Status.Service.Completed

/**
 * Once the status is final, nothing happens. Otherwise each call starts only the step that matches
 * the current progress. VERIFIED and STATUS_FETCHED both fetch the service status again, so
 * repeated calls poll it. Any other progress value does nothing.
 */
fun CarwashPurchase.run() {
    if (status.isFinal()) return

    when (progress) {
        CarwashPurchase.Progress.NEW -> init()
        CarwashPurchase.Progress.PREPARED -> createOrder()
        CarwashPurchase.Progress.STARTED -> verify()
        CarwashPurchase.Progress.VERIFIED -> fetchServiceStatus()
        CarwashPurchase.Progress.STATUS_FETCHED -> fetchServiceStatus()

        else -> {
        }
    }
}

/**
 * A null list gives an empty list. The stands are sorted by id, and only the stand whose number
 * equals the selection is marked as selected. For example, washpoints 3 and 1 with selection 3
 * give [1 unselected, 3 selected], and a null selection marks none.
 */
private fun List<CarWashPoint>?.toStandUiData(selectedWashpoint: Int? = null) = this
        ?.map { StandUiData(standId = it.washpointNo, available = it.available, selected = it.washpointNo == selectedWashpoint) }
        ?.sortedBy { it.standId }
        ?: emptyList()

/**
 * Final statuses are checked first, so a final status always maps to RECEIPT. Everything that is
 * neither final nor a start status falls into WASHING. For example, Service.InUse gives WASHING,
 * and so does Payment.Created.
 */
internal fun CarwashPurchase.Status.toStepProgress(): CarWashStep {
    val isStart =
        this is CarwashPurchase.Status.Payment.Authorized ||
                this is CarwashPurchase.Status.Service.Reserved ||
                this is CarwashPurchase.Status.Service.WaitingForCustomer

    return when {
        isFinal() -> CarWashStep.RECEIPT
        isStart -> CarWashStep.START_WASH
        else -> CarWashStep.WASHING
    }
}

/**
 * Returns null for every status not listed, such as payment or service cancellation and errors.
 * Callers skip a null result.
 */
internal fun CarwashPurchase.Status.toStepState(selectedWashpoint: Int? = null): CarWashStepState? = when (this) {
    is CarwashPurchase.Status.New -> CarWashStepState.New
    is CarwashPurchase.Status.Payment.Created -> CarWashStepState.Created
    is CarwashPurchase.Status.Payment.Authorized -> CarWashStepState.Authorized
    is CarwashPurchase.Status.Service.Reserved -> {
        // A reserved bay is shown as busy with launch disabled, and the stand list ignores any
        // selection.
        CarWashStepState.Launch(
                launchStatus = Status.BUSY,
                inOutMode = if (stayIn) StayInOutMode.IN else StayInOutMode.OUT,
                multiposition = multipleWashBay,
                cancelEnabled = true,
                washpoints = washpointsStatuses.toStandUiData(),
                launchEnabled = false
        )
    }

    is CarwashPurchase.Status.Service.WaitingForCustomer -> {
        // Launching is enabled only when the selected stand is present and available in the mapped
        // list. For example, if selection 4 is not in the list, launchEnabled is false.
        val uiWashPoints = washpointsStatuses.toStandUiData(selectedWashpoint)
        CarWashStepState.Launch(
                cancelEnabled = true,
                launchStatus = Status.AVAILABLE,
                inOutMode = if (stayIn) StayInOutMode.IN else StayInOutMode.OUT,
                multiposition = multipleWashBay,
                washpoints = uiWashPoints,
                launchEnabled = selectedWashpoint != null && selectedWashpoint.isAvailable(uiWashPoints)
        )
    }

    is CarwashPurchase.Status.Service.Ready -> {
        // The fast-drive warning and the stay-in flag are copied from the status unchanged.
        CarWashStepState.Ready(fastDriveWarning = fastDriveWarning, stayIn = this.stayIn)
    }
    is CarwashPurchase.Status.Service.InUse -> CarWashStepState.InUse(remainingSeconds = remainingSeconds)
    is CarwashPurchase.Status.Service.Completed -> CarWashStepState.Completed()

    else -> null
}
