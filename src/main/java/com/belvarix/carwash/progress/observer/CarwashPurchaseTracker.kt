/*
 * Keeps one flag that tells whether the most recent tracked step succeeded. Six events, not
 * including onInit, share one handler that sets the flag true on success and false on error.
 */
package com.belvarix.carwash.progress.observer

import com.belvarix.carwash.CarwashPurchase
import com.belvarix.payment.EventHandler

class CarwashPurchaseTracker: CarwashPurchase.Observer.Adapter() {

    var success: Boolean = true

    private val tracker = object : EventHandler<CarwashPurchase> {
        override fun onEvent(source: CarwashPurchase) {
            success = true
        }

        override fun onError(source: CarwashPurchase, error: Throwable) {
            success = false
        }
    }

    override val onCreateOrder: EventHandler<CarwashPurchase> = tracker

    /**
     * Each alias reads the property above it, so these declarations must keep their order; all six
     * end up as the same tracker object.
     */
    override val onAuthorize: EventHandler<CarwashPurchase> = onCreateOrder

    override val onVerify: EventHandler<CarwashPurchase> = onAuthorize

    override val onCancel: EventHandler<CarwashPurchase> = onVerify

    override val onStartService: EventHandler<CarwashPurchase> = onCancel

    override val onServiceStatus: EventHandler<CarwashPurchase> = onStartService
}
