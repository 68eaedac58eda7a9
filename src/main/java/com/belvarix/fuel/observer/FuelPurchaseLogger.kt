/*
 * Writes one info line for each FuelPurchase lifecycle event it overrides: init, order creation,
 * authorization, verification, pump unlock, cancel and fuel status. Each event gets its own
 * EventHandler, which logs a fixed "Purchase.<step>() -> Success" or "-> Error" text. The error's
 * Throwable and the purchase source are not put in the message, so the log shows which step ran
 * and how it ended, but never the reason for an error. Being stateless, one instance can serve
 * every purchase; the progress fragment's view model gets it as its only extra observer.
 */
package com.belvarix.fuel.observer

import com.belvarix.fuel.FuelPurchase
import com.belvarix.payment.EventHandler
import logging.Logger

/**
 * Events that are not overridden here keep whatever the Adapter base class does.
 */
class FuelPurchaseLogger : FuelPurchase.Observer.Adapter() {
    override val onInit = object : EventHandler<FuelPurchase> {
        override fun onEvent(source: FuelPurchase) {
            Logger.info("Purchase.onInit() -> Success")
        }

        override fun onError(source: FuelPurchase, error: Throwable) {
            Logger.info("Purchase.onInit() -> Error")
        }
    }

    override val onCreateOrder = object : EventHandler<FuelPurchase> {
        override fun onEvent(source: FuelPurchase) {
            Logger.info("Purchase.onCreateOrder() -> Success")
        }

        override fun onError(source: FuelPurchase, error: Throwable) {
            Logger.info("Purchase.onCreateOrder() -> Error")
        }
    }

    override val onAuthorize = object : EventHandler<FuelPurchase> {
        override fun onEvent(source: FuelPurchase) {
            Logger.info("Purchase.onAuthorize() -> Success")
        }

        override fun onError(source: FuelPurchase, error: Throwable) {
            Logger.info("Purchase.onAuthorize() -> Error")
        }
    }

    override val onVerify = object : EventHandler<FuelPurchase> {
        override fun onEvent(source: FuelPurchase) {
            Logger.info("Purchase.onVerify() -> Success")
        }

        override fun onError(source: FuelPurchase, error: Throwable) {
            Logger.info("Purchase.onVerify() -> Error")
        }
    }

    override val onUnlockPump = object : EventHandler<FuelPurchase> {
        override fun onEvent(source: FuelPurchase) {
            Logger.info("Purchase.onUnlockPump() -> Success")
        }

        override fun onError(source: FuelPurchase, error: Throwable) {
            Logger.info("Purchase.onUnlockPump() -> Error")
        }
    }

    override val onCancel = object : EventHandler<FuelPurchase> {
        override fun onEvent(source: FuelPurchase) {
            Logger.info("Purchase.onCancel() -> Success")
        }

        override fun onError(source: FuelPurchase, error: Throwable) {
            Logger.info("Purchase.onCancel() -> Error")
        }
    }

    override val onFuelStatus = object : EventHandler<FuelPurchase> {
        override fun onEvent(source: FuelPurchase) {
            Logger.info("Purchase.onFuelStatus() -> Success")
        }

        override fun onError(source: FuelPurchase, error: Throwable) {
            Logger.info("Purchase.onFuelStatus() -> Error")
        }
    }

}
