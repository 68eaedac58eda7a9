/*
 * Tracks which payment method is selected and what the fuel reservation amount is, and publishes
 * both through BehaviorSubjects, so a new subscriber at once gets the latest value. start() emits
 * Loading, then loads methods from the repository, maps them to UI data, sorts them, picks a
 * selection and emits Success. It emits Error if the load fails or the list is empty. Between
 * loads, choosePaymentMethod and saveFuelReservationAmount change the state, and
 * refreshPaymentMethods runs stop() and then start(). The fuel reservation descriptor is seeded at
 * construction from a stored amount and written back whenever a valid amount is saved.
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
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import money.toMoney
import utils.isNullOrEmpty
import java.math.BigDecimal

class StatefulPaymentMethodViewModel(
    private val paymentMethodsRepository: PaymentMethodsRepository,
    private val paymentDescriptorToPaymentMethodUiDataMapper: PaymentDescriptorToPaymentMethodUiDataMapper,
    private val isCardVerifier: IsCardVerifier,
    defaultFuelReservationDescriptor: FuelReservationDescriptor? = null,
    private val fuelReservationAmountRepository: FuelReservationAmountRepository? = null,
    private val paymentMethodsSelectingStrategy: PaymentMethodsSelectingStrategy,
    private val paymentMethodSortingStrategy: PaymentMethodsSortingStrategy,
    selectCardOnStart: Boolean = true
) {

    /**
     * Carries Loading, Success or Error for the method list.
     */
    private val _paymentMethodsState = BehaviorSubject.create<PaymentMethodsState>()
    val paymentMethodsState: Observable<PaymentMethodsState> = _paymentMethodsState

    /**
     * Only non-null descriptors are pushed here: once per successful non-empty load and once per
     * accepted saved amount.
     */
    private val _fuelReservationPreset = BehaviorSubject.create<FuelReservationDescriptor>()
    val fuelReservationPreset: Observable<FuelReservationDescriptor> = _fuelReservationPreset

    private var disposables = CompositeDisposable()
    /**
     * One-time flag. While it is true, a load that would select a non-card method switches to the
     * first card instead. Selecting any card clears it.
     */
    private var selectCardOnceAvailable = selectCardOnStart
    /**
     * Holds the last list emitted as Success. It checks choices in choosePaymentMethod and serves
     * as the previous list when looking for newly added methods.
     */
    private var paymentMethods: PaymentMethodsUiData? = null
    private var currentFuelReservationDescriptor: FuelReservationDescriptor? =
        setupCurrentFuelReservationDescriptor(
            defaultFuelReservationDescriptor
        )

    @get:Synchronized
    var selectedMethod: PaymentMethodUiData? = null
            private set

    fun start() = fetchAndEmitPaymentMethods()

    /**
     * A method not in the last emitted list is ignored, so before the first successful load every
     * choice is ignored.
     */
    fun choosePaymentMethod(newChosenMethod: PaymentMethodUiData) {
        paymentMethods?.availableMethods.orEmpty().let { list ->
            if (newChosenMethod in list) {
                selectedMethod = newChosenMethod
                emitPaymentMethods(list, newChosenMethod)
            }
        }
    }

    /**
     * selectedMethod and paymentMethods survive the restart, so the next load can keep the
     * selection and detect methods added meanwhile.
     */
    fun refreshPaymentMethods() {
        stop()
        start()
    }

    /**
     * Without a descriptor, or with an amount outside the descriptor's bounds, nothing is stored
     * or emitted. For example, with min 10 and max 100, 100 is accepted and 100.01 is dropped.
     */
    fun saveFuelReservationAmount(amount: BigDecimal) {
        val descriptor = currentFuelReservationDescriptor
        if (descriptor != null && amount.isAsFuelReservationAmountValid(descriptor)) {
            updateCurrentFuelReservationDescriptor(amount)
            emitPresetMoneyData(currentFuelReservationDescriptor)
        }
    }

    /**
     * clear() disposes the running load but keeps the container usable, so a later start() can add
     * a new subscription.
     */
    fun stop(clearSelectedMethod: Boolean = false) {
        if (clearSelectedMethod) {
            selectedMethod = null
        }
        disposables.clear()
    }

    @get:Synchronized
    val fuelReservationAmount: Money?
        get() = currentFuelReservationDescriptor?.let { it.toMoney() }

    private fun fetchAndEmitPaymentMethods() {
        // Loading is emitted synchronously, before the repository subscription begins.
        _paymentMethodsState.onNext(PaymentMethodsState.Loading)

        disposables.add(
            paymentMethodsRepository.get()
                .map {
                    PaymentMethodsUiInfo(
                        paymentMethods = paymentDescriptorToPaymentMethodUiDataMapper.mapDescriptors(it.methods),
                        lastUsedPsp = it.lastUsedPaymentProvider
                    )
                }
                .map { paymentMethodSortingStrategy.sortMethods(it) }
                .subscribe({
                    if (it.paymentMethods.isEmpty()) {
                        // An empty result ends the load with an error instead of leaving it pending.
                        _paymentMethodsState.onNext(PaymentMethodsState.Error)
                        return@subscribe
                    }
                    emitPresetMoneyData(currentFuelReservationDescriptor)

                    // paymentMethods still holds the previous load's list here, because
                    // emitPaymentMethods overwrites it only afterwards; new-method detection
                    // depends on this order.
                    selectedMethod = calculateNextSelectedMethod(
                        prevSelectedMethod = selectedMethod,
                        prevPaymentMethods = paymentMethods?.availableMethods,
                        nextPaymentMethodsInfo = it
                    )
                    // Empty lists end above, and the fallback to the last method gives a
                    // non-null value, so this assertion holds.
                    emitPaymentMethods(it.paymentMethods, selectedMethod!!)
                }, {
                    // A failed load leaves selectedMethod and paymentMethods as they were.
                    _paymentMethodsState.onNext(PaymentMethodsState.Error)
                })

        )
    }

    private fun emitPaymentMethods(paymentMethodsUiData: PaymentMethodsUiData) {
        // The list is stored before onNext, so a subscriber that calls choosePaymentMethod from
        // its callback validates against this new list.
        paymentMethods = paymentMethodsUiData
        _paymentMethodsState.onNext(PaymentMethodsState.Success(paymentMethodsUiData))
    }

    private fun emitPaymentMethods(list: List<PaymentMethodUiData>, selectedMethod: PaymentMethodUiData) {
        emitPaymentMethods(
            PaymentMethodsUiData(
                chosenMethod = selectedMethod,
                availableMethods = list
            )
        )
    }

    private fun emitPresetMoneyData(presetMoney: FuelReservationDescriptor?) {
        if (presetMoney != null) {
            _fuelReservationPreset.onNext(presetMoney)
        }
    }

    /**
     * Each later step may override the earlier ones. The previous choice is kept if still listed,
     * otherwise the strategy picks one, otherwise the last method is used. Then the one-time
     * switch to a card applies, and finally a newly added method wins.
     */
    private fun calculateNextSelectedMethod(
        prevSelectedMethod: PaymentMethodUiData?,
        prevPaymentMethods: List<PaymentMethodUiData>?,
        nextPaymentMethodsInfo: PaymentMethodsUiInfo
    ): PaymentMethodUiData? {
        var selectedMethod = prevSelectedMethod

        val nextPaymentMethods = nextPaymentMethodsInfo.paymentMethods

        // A previous selection that is no longer offered is dropped.
        if (selectedMethod !in nextPaymentMethods) {
            selectedMethod = null
        }

        if (selectedMethod.isNullOrEmpty()) {
            selectedMethod = paymentMethodsSelectingStrategy.selectMethod(nextPaymentMethodsInfo)
        }

        if (selectedMethod.isNullOrEmpty()) {
            // The caller returns early on an empty list, so last() always finds an element.
            selectedMethod = nextPaymentMethods.last()
        }

        // If the kept or picked method is already a card, the one-time switch is used up without
        // changing the selection.
        if (isPaymentCard(selectedMethod)) {
            selectCardOnceAvailable = false
        }

        // Switch to the first card once one becomes available, only a single time
        if (selectCardOnceAvailable && isPaymentCard(selectedMethod).not()) {
            // For example, with [wallet, cardA, cardB] and wallet selected, cardA is chosen and
            // the flag clears. With no card in the list, the flag stays set for later loads.
            nextPaymentMethods.firstOrNull {
                isPaymentCard(it)
            }?.let {
                selectCardOnceAvailable = false
                selectedMethod = it
            }
        }

        // A freshly added payment method takes precedence
        getNewlyAddedPaymentMethod(prevPaymentMethods, nextPaymentMethods)?.let {
            selectedMethod = it
        }

        return selectedMethod
    }

    private fun isPaymentCard(method: PaymentMethodUiData?): Boolean =
        method != null && isCardVerifier.isCard(method)

    private fun getNewlyAddedPaymentMethod(
        prevPaymentMethods: List<PaymentMethodUiData>?,
        nextPaymentMethods: List<PaymentMethodUiData>
    ): PaymentMethodUiData? {

        // On the first load there is no previous list, so nothing counts as newly added. For
        // example, a previous [A, B] and next [A, C, B] return C.
        if (prevPaymentMethods != null) {
            for (it in nextPaymentMethods) {
                if (it !in prevPaymentMethods) return it
            }
        }

        return null
    }

    private fun BigDecimal.isAsFuelReservationAmountValid(descriptor: FuelReservationDescriptor) =
        compareTo(descriptor.minAmount) >= 0 && compareTo(descriptor.maxAmount) <= 0

    private fun setupCurrentFuelReservationDescriptor(
        descriptor: FuelReservationDescriptor?
    ): FuelReservationDescriptor? {
        var result = descriptor
        // A stored amount replaces the default only when the amount is editable and the currencies
        // match; otherwise the descriptor is used unchanged.
        if (descriptor != null && descriptor.isAmountEditable) {
            val amountMoney = fuelReservationAmountRepository?.read()
            if (amountMoney != null && amountMoney.currency == descriptor.currency) {
                result = descriptor.copy(defaultAmount = amountMoney.amount)
            }
        }
        return result
    }

    private fun updateCurrentFuelReservationDescriptor(amount: BigDecimal) {
        val descriptor = currentFuelReservationDescriptor
        if (descriptor != null) {
            currentFuelReservationDescriptor = descriptor.copy(defaultAmount = amount)
            // Persisting the amount lets the next instance seed its descriptor from it at
            // construction.
            fuelReservationAmountRepository?.write(
                Money(amount = amount, currency = descriptor.currency)
            )
        }
    }
}
