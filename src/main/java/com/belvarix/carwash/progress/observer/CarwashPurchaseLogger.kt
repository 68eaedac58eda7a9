/*
 * Writes one fixed log line for each of the seven purchase events it overrides: Success when a
 * step completes and Error when it fails. Each event has its own anonymous handler, so the message
 * names the exact step. Neither the purchase passed in nor the Throwable goes into the text, so a
 * line tells which step ran and how it ended but not why.
 */
package com.belvarix.carwash.progress.observer

import com.belvarix.carwash.CarwashPurchase
import com.belvarix.payment.EventHandler
import logging.Logger

class CarwashPurchaseLogger: CarwashPurchase.Observer.Adapter() {

    /**
     * Every handler below uses the format "Purchase.<event>() -> Success" or "-> Error"; for
     * example, a failed authorization writes "Purchase.onAuthorize() -> Error".
     */
    override val onInit = object : EventHandler<CarwashPurchase> {
        override fun onEvent(source: CarwashPurchase) {
            Logger.log("Purchase.onInit() -> Success")
        }

        override fun onError(source: CarwashPurchase, error: Throwable) {
            Logger.log("Purchase.onInit() -> Error")
        }
    }

    override val onCreateOrder = object : EventHandler<CarwashPurchase> {
        override fun onEvent(source: CarwashPurchase) {
            Logger.log("Purchase.onCreateOrder() -> Success")
        }

        override fun onError(source: CarwashPurchase, error: Throwable) {
            Logger.log("Purchase.onCreateOrder() -> Error")
        }
    }

    override val onAuthorize = object : EventHandler<CarwashPurchase> {
        override fun onEvent(source: CarwashPurchase) {
            Logger.log("Purchase.onAuthorize() -> Success")
        }

        override fun onError(source: CarwashPurchase, error: Throwable) {
            Logger.log("Purchase.onAuthorize() -> Error")
        }
    }

    override val onVerify = object : EventHandler<CarwashPurchase> {
        override fun onEvent(source: CarwashPurchase) {
            Logger.log("Purchase.onVerify() -> Success")
        }

        override fun onError(source: CarwashPurchase, error: Throwable) {
            Logger.log("Purchase.onVerify() -> Error")
        }
    }

    override val onStartService = object : EventHandler<CarwashPurchase> {
        override fun onEvent(source: CarwashPurchase) {
            Logger.log("Purchase.onStartService() -> Success")
        }

        override fun onError(source: CarwashPurchase, error: Throwable) {
            Logger.log("Purchase.onStartService() -> Error")
        }
    }

    /**
     * Cancel is logged the same way as the forward steps, so the log shows whether the cancel call
     * itself went through.
     */
    override val onCancel = object : EventHandler<CarwashPurchase> {
        override fun onEvent(source: CarwashPurchase) {
            Logger.log("Purchase.onCancel() -> Success")
        }

        override fun onError(source: CarwashPurchase, error: Throwable) {
            Logger.log("Purchase.onCancel() -> Error")
        }
    }

    /**
     * Status events can come repeatedly while the runner polls every 3 seconds, so this line may
     * appear many times in a single purchase.
     */
    override val onServiceStatus = object : EventHandler<CarwashPurchase> {
        override fun onEvent(source: CarwashPurchase) {
            Logger.log("Purchase.onServiceStatus() -> Success")
        }

        override fun onError(source: CarwashPurchase, error: Throwable) {
            Logger.log("Purchase.onServiceStatus() -> Error")
        }
    }
}
