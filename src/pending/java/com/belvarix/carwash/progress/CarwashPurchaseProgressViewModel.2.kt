package com.belvarix.carwash.progress

import com.belvarix.carwash.CarwashPurchase
import com.belvarix.carwash.api.response.CarWashPoint
import com.belvarix.carwash.api.response.CarWashReceipt
import com.belvarix.pelnotro.feature.payment.CarWashStep
import com.priretia.payment.fuel.pump.StandUiData

/**
 * Only the terminal service states carry a receipt; payment failures and in-progress states yield
 * null.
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
 * True only when the receiver is non-null and matches a stand in the list that is marked
 * available; an empty list is always false.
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
val CarwashPurchase.Status.isFinal: Boolean
    get() = this is CarwashPurchase.Status.Payment.Cancelled
            || this is CarwashPurchase.Status.Payment.Error
            || this is CarwashPurchase.Status.Service.Cancelled
            || this is CarwashPurchase.Status.Service.CancelledAfterError
            || this is CarwashPurchase.Status.Service.Error
            || this is CarwashPurchase.Status.Service.Completed

/**
 * Advances the purchase by one step chosen from its progress; once the status is final nothing
 * more runs, so late callbacks cannot restart a finished purchase.
 */
fun CarwashPurchase.run() {
    if (status.isFinal) return

    when (progress) {
        CarwashPurchase.Progress.NEW -> init()
        CarwashPurchase.Progress.PREPARED -> createOrder()
        CarwashPurchase.Progress.STARTED -> verify()
        // VERIFIED and STATUS_FETCHED both poll the service status, so repeated calls keep
        // refreshing it until a final status stops the loop.
        CarwashPurchase.Progress.VERIFIED -> fetchServiceStatus()
        CarwashPurchase.Progress.STATUS_FETCHED -> fetchServiceStatus()

        else -> {
        }
    }
}

/**
 * A null list maps to an empty list. Stands are sorted by number so the UI order is stable
 * whatever order the server sends.
 */
private fun List<CarWashPoint>?.toStandUiData(selectedWashpoint: Int? = null) = this
        ?.map { StandUiData(standId = it.washpointNo, isAvailable = it.available, isSelected = it.washpointNo == selectedWashpoint) }
        ?.sortedBy { it.standId }
        ?: emptyList()

/**
 * Final wins over start: a status that is both final and a start state would show the receipt
 * step.
 */
internal fun CarwashPurchase.Status.toStepProgress(): CarWashStep {
    val isStart =
        this is CarwashPurchase.Status.Payment.Authorized ||
                this is CarwashPurchase.Status.Service.Reserved ||
                this is CarwashPurchase.Status.Service.WaitingForCustomer

    return when {
        isFinal -> CarWashStep.RECEIPT
        isStart -> CarWashStep.START_WASH
        else -> CarWashStep.WASHING
    }
}

/**
 * Returns null for statuses with no screen of their own (for example payment errors or
 * cancellations), so callers must handle null.
 */
internal fun CarwashPurchase.Status.toStepState(selectedWashpoint: Int? = null): CarWashStepState? = when (this) {
    is CarwashPurchase.Status.New -> CarWashStepState.New
    is CarwashPurchase.Status.Payment.Created -> CarWashStepState.Created
    is CarwashPurchase.Status.Payment.Authorized -> CarWashStepState.Authorized
    is CarwashPurchase.Status.Service.Reserved -> {
        // While reserved the bay is shown busy and starting is blocked; no selection is passed, so
        // no stand is marked selected.
        CarWashStepState.Launch(
                status = Status.BUSY,
                stayIn = if (stayIn) StayInOutMode.IN else StayInOutMode.OUT,
                multipleWashBay = multipleWashBay,
                clearState = true,
                standsStatuses = washpointsStatuses.toStandUiData(),
                isStartNowAllowed = false
        )
    }

    is CarwashPurchase.Status.Service.WaitingForCustomer -> {
        // Built once and reused so the start check below sees exactly the stands, and selection,
        // that are displayed.
        val uiWashPoints = washpointsStatuses.toStandUiData(selectedWashpoint)
        CarWashStepState.Launch(
                clearState = true,
                status = Status.AVAILABLE,
                stayIn = if (stayIn) StayInOutMode.IN else StayInOutMode.OUT,
                multipleWashBay = multipleWashBay,
                standsStatuses = uiWashPoints,
                isStartNowAllowed = selectedWashpoint != null && selectedWashpoint.isAvailable(uiWashPoints)
        )
    }

    is CarwashPurchase.Status.Service.Ready -> {
        // Ready only passes the warning and stay-in flag; stand data is not kept past this point.
        CarWashStepState.Ready(fastDriveWarning = fastDriveWarning, stayIn = this.stayIn)
    }
    is CarwashPurchase.Status.Service.InUse -> CarWashStepState.InUse(remainingSeconds = remainingSeconds)
    is CarwashPurchase.Status.Service.Completed -> CarWashStepState.Completed()

    else -> null
}
