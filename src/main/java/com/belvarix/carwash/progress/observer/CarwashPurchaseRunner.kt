/*
 * Moves a purchase through its steps by starting the next step each time the previous one
 * succeeds: createOrder, then authorize, verify and fetchServiceStatus. The status is then polled
 * every 3 seconds until the service ends. Each next call is posted to the given scheduler, so it
 * runs outside the callback that reported the previous step. Every onError is empty, so a failed
 * step ends the chain, and cancel starts nothing.
 */
package com.belvarix.carwash.progress.observer

import android.annotation.SuppressLint
import com.belvarix.carwash.CarwashPurchase
import com.belvarix.carwash.progress.isFinal
import com.belvarix.payment.EventHandler
import io.reactivex.Observable
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
class CarwashPurchaseRunner(val scheduler: Scheduler): CarwashPurchase.Observer.Adapter() {

    override val onInit = object : EventHandler<CarwashPurchase> {
        override fun onEvent(source: CarwashPurchase) {
            // The Disposable is discarded, which the CheckResult suppression allows. A just()
            // stream emits once and completes, so nothing stays subscribed after the call starts.
            Observable.just(source).observeOn(scheduler).subscribe {
                it.createOrder()
            }
        }

        override fun onError(source: CarwashPurchase, error: Throwable) {

        }
    }

    override val onCreateOrder = object : EventHandler<CarwashPurchase> {
        override fun onEvent(source: CarwashPurchase) {
            Observable.just(source).observeOn(scheduler).subscribe {
                it.authorize()
            }
        }

        override fun onError(source: CarwashPurchase, error: Throwable) {

        }
    }

    override val onAuthorize = object : EventHandler<CarwashPurchase> {
        override fun onEvent(source: CarwashPurchase) {
            // If the status is already final after authorization, verify is skipped along with
            // everything that would follow it.
            if (!source.status.isFinal()) {
                Observable.just(source).observeOn(scheduler).subscribe {
                    it.verify()
                }
            }
        }

        override fun onError(source: CarwashPurchase, error: Throwable) {

        }
    }

    override val onVerify = object : EventHandler<CarwashPurchase> {
        override fun onEvent(source: CarwashPurchase) {
            Observable.just(source).observeOn(scheduler).subscribe {
                it.fetchServiceStatus()
            }
        }

        override fun onError(source: CarwashPurchase, error: Throwable) {

        }
    }

    /**
     * Start-service goes straight to status polling, the same as verify.
     */
    override val onStartService = object : EventHandler<CarwashPurchase> {
        override fun onEvent(source: CarwashPurchase) {
            Observable.just(source).observeOn(scheduler).subscribe {
                it.fetchServiceStatus()
            }
        }

        override fun onError(source: CarwashPurchase, error: Throwable) {

        }
    }

    override val onCancel = object : EventHandler<CarwashPurchase> {
        override fun onEvent(source: CarwashPurchase) {

        }

        override fun onError(source: CarwashPurchase, error: Throwable) {

        }
    }

    override val onServiceStatus = object : EventHandler<CarwashPurchase> {
        override fun onEvent(source: CarwashPurchase) {
            val status = source.status
            if (!status.isFinal()) {
                // Poll the service status again after a short delay
                Observable
                        .just(source)
                        .delay(3, TimeUnit.SECONDS)
                        .observeOn(scheduler)
                        .subscribe {
                            // The status is read again after the wait because it may have changed
                            // during the 3 seconds. Completed or Cancelled stops the poll.
                            val stat = it.status
                            if (!(stat is CarwashPurchase.Status.Service.Completed)
                                    && stat !is CarwashPurchase.Status.Service.Cancelled) {
                                it.fetchServiceStatus()
                            }
                        }
            }
        }

        override fun onError(source: CarwashPurchase, error: Throwable) {

        }
    }
}
