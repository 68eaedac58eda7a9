/*
 * Chains the steps of a fuel purchase so each finished step starts the next: init leads to
 * createOrder, then authorize, verify, unlockPump and fetchFuelStatus. Authorize moves on to
 * verify only while the status is not terminal. Fuel status is polled every three seconds, after
 * successes and errors alike, until it turns terminal. Errors in the other steps and cancel events
 * schedule nothing, which ends the chain.
 */
package com.belvarix.fuel.observer

import android.annotation.SuppressLint
import com.belvarix.fuel.FuelPurchase
import com.belvarix.payment.EventHandler
import io.reactivex.Observable
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit
import util.FuelPurchaseUtils

/**
 * Suppresses the lint warning for ignoring the Disposable that each subscribe call returns; none
 * of them is stored.
 */
@SuppressLint("CheckResult")
class FuelPurchaseRunner(val scheduler: Scheduler) : FuelPurchase.Observer.Adapter() {

    companion object {
        /**
         * Pause between fuel status requests while polling.
         */
        private const val REFRESH_INTERVAL_IN_SECONDS = 3L
    }

    override val onInit: EventHandler<FuelPurchase> = object : EventHandler<FuelPurchase> {
        override fun onEvent(source: FuelPurchase) {
            // Wrapping the purchase in just plus observeOn hands the next step to the scheduler,
            // so it is not called nested inside this callback.
            Observable
                .just(source)
                .observeOn(scheduler)
                .subscribe { purchase -> purchase.createOrder() }
        }

        override fun onError(source: FuelPurchase, error: Throwable) {}
    }

    override val onCreateOrder: EventHandler<FuelPurchase> = object : EventHandler<FuelPurchase> {
        override fun onEvent(source: FuelPurchase) {
            Observable
                .just(source)
                .observeOn(scheduler)
                .subscribe { purchase -> purchase.authorize() }
        }

        override fun onError(source: FuelPurchase, error: Throwable) {}
    }

    override val onAuthorize: EventHandler<FuelPurchase> = object : EventHandler<FuelPurchase> {
        override fun onEvent(source: FuelPurchase) {
            // If authorization leaves a terminal status, the chain stops here without calling
            // verify.
            if (!FuelPurchaseUtils.isTerminal(source.status)) {
                Observable
                    .just(source)
                    .observeOn(scheduler)
                    .subscribe { purchase -> purchase.verify() }
            }
        }

        override fun onError(source: FuelPurchase, error: Throwable) {}
    }

    override val onVerify: EventHandler<FuelPurchase> = object : EventHandler<FuelPurchase> {
        override fun onEvent(source: FuelPurchase) {
            Observable
                .just(source)
                .observeOn(scheduler)
                .subscribe { purchase -> purchase.unlockPump() }
        }

        override fun onError(source: FuelPurchase, error: Throwable) {}
    }

    override val onUnlockPump: EventHandler<FuelPurchase> = object : EventHandler<FuelPurchase> {
        override fun onEvent(source: FuelPurchase) {
            Observable
                .just(source)
                .observeOn(scheduler)
                .subscribe { purchase -> purchase.fetchFuelStatus() }
        }

        override fun onError(source: FuelPurchase, error: Throwable) {}
    }

    override val onCancel: EventHandler<FuelPurchase> = object : EventHandler<FuelPurchase> {
        override fun onEvent(source: FuelPurchase) {}
        override fun onError(source: FuelPurchase, error: Throwable) {}
    }

    override val onFuelStatus: EventHandler<FuelPurchase> = object : EventHandler<FuelPurchase> {

        // Keeps polling the fuel status until the purchase reaches a terminal status
        private fun fetchStatus(source: FuelPurchase) {
            if (!FuelPurchaseUtils.isTerminal(source.status)) {
                Observable
                    .just(source)
                    .delay(REFRESH_INTERVAL_IN_SECONDS, TimeUnit.SECONDS)
                    .observeOn(scheduler)
                    .subscribe { purchase -> purchase.fetchFuelStatus() }
            }
        }

        override fun onEvent(source: FuelPurchase) {
            fetchStatus(source)
        }

        // A failed fetch is retried after the same three-second delay for as long as the status
        // stays non-terminal, with no retry limit.
        override fun onError(source: FuelPurchase, error: Throwable) {
            fetchStatus(source)
        }
    }

}
