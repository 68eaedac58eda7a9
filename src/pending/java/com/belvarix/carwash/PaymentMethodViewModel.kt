/*
 * Loads payment methods from a repository, maps and sorts them, picks one selected method, and
 * publishes the result on a stream that replays the latest value and on a second stream that emits
 * every update. It also tracks a fuel reservation descriptor, whose default amount may be replaced
 * by a stored amount and changed by the caller within its limits. Call start to subscribe to the
 * repository, stop to drop subscriptions, and refreshPaymentMethods to do both. The selected
 * method and the last loaded list live across stop and start, so a reload keeps the current choice
 * while it is still offered.
 */
package com.belvarix.carwash

import com.dorronex.commons.money.Money
import com.belvarix.feature.payment.methods.FuelReservationAmountRepository
import com.belvarix.feature.payment.methods.IsCardVerifier
import com.belvarix.feature.payment.methods.PaymentDescriptorToPaymentMethodUiDataMapper
import com.belvarix.feature.payment.methods.PaymentMethodsRepository
import com.belvarix.view.payment.method.chooser.FuelReservationDescriptor
import com.belvarix.view.payment.method.chooser.PaymentMethodUiData
import com.belvarix.view.payment.method.chooser.PaymentMethodsSelectingStrategy
import com.belvarix.view.payment.method.chooser.PaymentMethodsSortingStrategy
import com.belvarix.view.payment.method.chooser.PaymentMethodsUiData
import com.belvarix.view.payment.method.chooser.PaymentMethodsUiInfo
import fuelreservation.toMoney
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.math.BigDecimal

class PaymentMethodViewModel(
    private val paymentMethodsRepository: PaymentMethodsRepository,
    private val paymentDescriptorToPaymentMethodUiDataMapper: PaymentDescriptorToPaymentMethodUiDataMapper,
    private val isCardVerifier: IsCardVerifier,
    defaultFuelReservationDescriptor: FuelReservationDescriptor? = null,
    private val fuelReservationAmountRepository: FuelReservationAmountRepository? = null,
    private val paymentMethodsSelectingStrategy: PaymentMethodsSelectingStrategy,
    private val paymentMethodSortingStrategy: PaymentMethodsSortingStrategy,
    selectCardOnStart: Boolean = true,
) {
    /**
     * Holds the subscriptions made by preparePaymentMethods and choosePaymentMethod; stop calls
     * clear rather than dispose, so later calls can still add to it.
     */
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Keeps the latest data so choosePaymentMethod can read it; the public view skips consecutive
     * equal values, while the events stream below passes on every emission, repeats included.
     */
    private val _paymentMethods = BehaviorSubject.create<PaymentMethodsUiData>()
    val paymentMethods: Observable<PaymentMethodsUiData> = _paymentMethods.distinctUntilChanged()
    private val _paymentMethodsEvents = PublishSubject.create<PaymentMethodsUiData>()
    val paymentMethodsEvents: Observable<PaymentMethodsUiData> = _paymentMethodsEvents
    private val _fuelReservationPreset = BehaviorSubject.create<FuelReservationDescriptor>()
    val fuelReservationPreset: Observable<FuelReservationDescriptor> = _fuelReservationPreset
    /**
     * Null means there is no fuel reservation, and then saving an amount and emitting a preset do
     * nothing.
     */
    private var currentFuelReservationDescriptor: FuelReservationDescriptor? = null
    var selectedMethod: PaymentMethodUiData? = null
        @Synchronized get
        private set
    private var fuelReservationAmount: Money? = null
    /**
     * Null until the first non-empty load, so that load never treats any method as newly added.
     */
    private var lastKnownPaymentMethods: List<PaymentMethodUiData>? = null
    /**
     * While this is true and the selection is not a card, the first card in a loaded list takes
     * over the selection; it is cleared once a card is selected.
     */
    private var selectCardOnceAvailable = selectCardOnStart

    init {
        currentFuelReservationDescriptor = setupCurrentDescriptor(defaultFuelReservationDescriptor)
    }

    private fun preparePaymentMethods() {
        // Empty lists are filtered out, so they emit nothing and keep the previous data, and
        // first() in checkSelectionAndEmitNewValues always has an element.
        compositeDisposable.add(
            paymentMethodsRepository
                .get()
                .map { paymentMethodsInfo: PaymentDescriptorsInfo ->
                    PaymentMethodsUiInfo(
                        paymentMethods = paymentDescriptorToPaymentMethodUiDataMapper.mapDescriptors(paymentMethodsInfo.methods),
                        lastUsedPaymentProvider = paymentMethodsInfo.lastUsedPaymentProvider,
                    )
                }
                .map { info -> paymentMethodSortingStrategy.sortMethods(info) }
                .filter { it.paymentMethods.isNotEmpty() }
                .subscribe { paymentMethodsInfo ->
                    emitPresetMoneyData(currentFuelReservationDescriptor)
                    // The preset is emitted before the methods on every load.
                    checkSelectionAndEmitNewValues(paymentMethodsInfo)
                },
        )
    }

    /**
     * Each step may override the one before: drop a vanished selection, ask the strategy, fall
     * back to the first method, prefer a card, then prefer a newly added method. For example, with
     * a known list [A, B], A selected and a new list [A, B, C], A survives but C is new, so C ends
     * up selected.
     */
    private fun checkSelectionAndEmitNewValues(
        paymentMethodsInfo: PaymentMethodsUiInfo,
    ) {
        // This also handles removal of the chosen payment method
        if (!selectedMethodStillAvailable(paymentMethodsInfo.paymentMethods)) {
            selectedMethod = null
        }

        if (selectedMethod == null) {
            selectedMethod = paymentMethodsSelectingStrategy.selectMethod(paymentMethodsInfo)
        }

        if (selectedMethod == null) {
            selectedMethod = paymentMethodsInfo.paymentMethods.first()
        }

        // An existing card selection uses up the start-up card preference.
        if (isCard(selectedMethod)) {
            selectCardOnceAvailable = false
        }

        // The newly added check runs second, so a new method wins over the card preference.
        selectStoredCardIfNecessary(paymentMethodsInfo.paymentMethods)
        selectNewlyAddedMethodIfNecessary(paymentMethodsInfo.paymentMethods)
        emitPaymentMethods(paymentMethodsInfo.paymentMethods)
        // Stored after emitting, so the next load compares against this list.
        lastKnownPaymentMethods = paymentMethodsInfo.paymentMethods
    }

    private fun emitPaymentMethods(paymentMethods: List<PaymentMethodUiData>) {
        emitPaymentMethods(
            PaymentMethodsUiData(
                selectedMethod = selectedMethod!!,
                availableMethods = paymentMethods,
            ),
        )
    }

    private fun selectNewlyAddedMethodIfNecessary(paymentMethods: List<PaymentMethodUiData>) {
        getNewlyAddedPaymentMethod(paymentMethods)?.let {
            selectedMethod = it
        }
    }

    /**
     * Matches by equals, and a null selection is never found, so it counts as missing.
     */
    private fun selectedMethodStillAvailable(paymentMethods: List<PaymentMethodUiData>) =
        paymentMethods.contains(selectedMethod)

    /**
     * Returns the first method, in the new list's order, that the previous list lacked. For
     * example, [A, B] then [B, C, D] gives C. It returns null on the first load or when methods
     * were only removed.
     */
    private fun getNewlyAddedPaymentMethod(list: List<PaymentMethodUiData>): PaymentMethodUiData? {
        lastKnownPaymentMethods?.let { knownMethods ->
            list.forEach {
                if (!knownMethods.contains(it)) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * When the list has no card, the flag stays set and the next load tries again.
     */
    private fun selectStoredCardIfNecessary(list: List<PaymentMethodUiData>) {
        if (!isCard(selectedMethod) && selectCardOnceAvailable) {
            list.firstOrNull { isCard(it) }
                ?.let {
                    selectedMethod = it
                    selectCardOnceAvailable = false
                }
        }
    }

    private fun setupCurrentDescriptor(
        descriptor: FuelReservationDescriptor?,
    ): FuelReservationDescriptor? {
        // A descriptor that is not editable keeps its own default amount.
        if (descriptor == null || !descriptor.isAmountEditable) {
            return descriptor
        }
        val repoMoney = fuelReservationAmountRepository?.read()
        // A stored amount in another currency is ignored; for example, a stored EUR amount leaves
        // a USD descriptor unchanged.
        return if (repoMoney != null && repoMoney.currency == descriptor.currency) {
            descriptor.copy(defaultAmount = repoMoney.amount)
        } else {
            descriptor
        }
    }

    private fun updateCurrentDescriptor(preset: BigDecimal) {
        currentFuelReservationDescriptor?.let { current ->
            currentFuelReservationDescriptor = current.copy(defaultAmount = preset)
            // Persisted with the descriptor's currency, so setupCurrentDescriptor can restore it
            // for a later instance.
            fuelReservationAmountRepository?.write(Money(preset, current.currency))
        }
    }

    /**
     * Reads the latest data once, or waits for the first emission if there is none yet. A choice
     * is ignored when only one method exists or when the chosen method is not in the list.
     */
    fun choosePaymentMethod(newChosenMethod: PaymentMethodUiData) {
        compositeDisposable.add(
            _paymentMethods.take(1).subscribe {
                val allMethods = it.availableMethods
                if (allMethods.size != 1) {
                    applyChoice(allMethods, newChosenMethod)
                }
            },
        )
    }

    private fun applyChoice(
        allMethods: List<PaymentMethodUiData>,
        newChosenMethod: PaymentMethodUiData,
    ) {
        if (allMethods.contains(newChosenMethod)) {
            selectedMethod = newChosenMethod
            emitPaymentMethods(
                PaymentMethodsUiData(
                    selectedMethod = newChosenMethod,
                    availableMethods = allMethods,
                ),
            )
        }
    }

    fun refreshPaymentMethods() {
        // stop also drops any choosePaymentMethod subscriptions still waiting; the selection is
        // kept.
        stop()
        start()
    }

    /**
     * Amounts outside the inclusive limits are dropped silently; with a minimum of 10 and a
     * maximum of 100, 100 is accepted and 100.01 is not.
     */
    fun saveFuelReservationAmount(amount: BigDecimal) {
        currentFuelReservationDescriptor?.let { current ->
            if (!isAsFuelReservationAmountValid(amount, current)) {
                return
            }

            updateCurrentDescriptor(amount)
            emitPresetMoneyData(currentFuelReservationDescriptor)
        }
    }

    fun stop(clearSelectedMethod: Boolean = false) {
        if (clearSelectedMethod) {
            selectedMethod = null
        }
        compositeDisposable.clear()
    }

    fun start() {
        preparePaymentMethods()
    }

    private fun emitPaymentMethods(paymentMethodsUiData: PaymentMethodsUiData) {
        _paymentMethods.onNext(paymentMethodsUiData)
        _paymentMethodsEvents.onNext(paymentMethodsUiData)
    }

    private fun emitPresetMoneyData(presetMoney: FuelReservationDescriptor?) {
        presetMoney?.let {
            _fuelReservationPreset.onNext(it)
        }
    }

    /**
     * compareTo ignores scale, so 10.0 and 10.00 count as equal here, whereas BigDecimal.equals
     * would not.
     */
    private fun isAsFuelReservationAmountValid(
        amount: BigDecimal,
        descriptor: FuelReservationDescriptor,
    ): Boolean =
        amount.compareTo(descriptor.minAmount) >= 0 && amount.compareTo(descriptor.maxAmount) <= 0

    private fun isCard(paymentMethodUiData: PaymentMethodUiData?): Boolean =
        isCardVerifier.isCard(paymentMethodUiData)

    /**
     * Null when there is no descriptor; otherwise reflects the last amount accepted by
     * saveFuelReservationAmount or restored at construction.
     */
    @Synchronized
    fun getFuelReservationAmount(): Money? {
        return currentFuelReservationDescriptor?.toMoney()
    }
}
