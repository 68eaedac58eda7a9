/*
 * One shared handler serves the create order, authorize, verify, cancel, unlock pump and fuel
 * status steps. It overwrites a single flag, setting it true on events and false on errors, so the
 * flag reflects only the latest outcome and starts as true.
 */
package com.belvarix.fuel.observer

import com.belvarix.fuel.FuelPurchase
import com.belvarix.payment.EventHandler

class FuelPurchaseTracker : FuelPurchase.Observer.Adapter() {

    var success = true

    private val tracker = object : EventHandler<FuelPurchase> {
        override fun onEvent(source: FuelPurchase) {
            success = true
        }

        override fun onError(source: FuelPurchase, error: Throwable) {
            success = false
        }
    }

    override val onCreateOrder
        get() = tracker

    override val onAuthorize
        get() = tracker

    override val onVerify
        get() = tracker

    override val onCancel
        get() = tracker

    override val onUnlockPump
        get() = tracker

    override val onFuelStatus
        get() = tracker

}
