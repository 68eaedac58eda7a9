/*
 * Helpers that read a fuel purchase's status and resume its steps. complete maps each recorded
 * progress to the call that comes after it: init, createOrder, authorize, verify, unlockPump, then
 * fetchFuelStatus.
 */
package fuelpurchase

import com.belvarix.fuel.FuelPurchase
import com.priretia.payment.fuel.api.response.FuelReceipt
import fuelstatus.isFinal

/**
 * The purchase is finished once the service has financed or cancelled the order.
 */
fun FuelPurchase.Status.isFinished(): Boolean = isFinal

/**
 * The receipt a finished status carries; null for any other status.
 */
fun FuelPurchase.Status.receiptOf(): FuelReceipt? = when (this) {
    is FuelPurchase.Status.Service.Financed -> receipt
    is FuelPurchase.Status.Service.Cancelled -> receipt
    else -> null
}

/**
 * Runs the step that follows the last one that succeeded, so a restored or stalled purchase goes on
 * from where it stopped.
 */
fun FuelPurchase.complete() {
    when (progress) {
        FuelPurchase.Progress.NEW -> init()
        FuelPurchase.Progress.PREPARED -> createOrder()
        FuelPurchase.Progress.CREATED -> authorize()
        FuelPurchase.Progress.STARTED -> verify()
        FuelPurchase.Progress.VERIFIED -> unlockPump()
        // Both states fetch the status, so each call after unlocking asks for it again; a
        // cancelled purchase is left alone.
        FuelPurchase.Progress.UNLOCKED, FuelPurchase.Progress.STATUS_FETCHED -> fetchFuelStatus()
        FuelPurchase.Progress.CANCELLED -> Unit
    }
}
