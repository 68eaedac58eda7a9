/*
 * Turns the events and errors of one FuelPurchase into Rx streams for a view, using observer
 * objects attached to the purchase. The tracker and the constructor's observers are attached once,
 * when the object is built. Runner, persistor and the private observers are attached by start and
 * removed by stop, so those streams change only between the two calls. Behavior subjects replay
 * the latest progress, step and up-navigation value to new subscribers. Publish subjects carry
 * one-off error, finish, exit and timeout signals. A timeout or an exit request detaches the
 * observers and clears storage.
 */
package com.belvarix.fuel

import com.belvarix.fuel.observer.FuelPurchaseTracker
import com.belvarix.payment.EventHandler
import com.belvarix.util.Storage
import com.priretia.payment.fuel.api.response.FuelReceipt
import fuelpurchase.complete
import fuelpurchase.isFinished
import fuelpurchase.receiptOf
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * The pump number is used only when stateUpdater turns a purchase status into a ProgressStatus.
 */
class FuelPurchaseProgressViewModel(
    private val purchase: FuelPurchase,
    private val runner: FuelPurchase.Observer,
    private val tracker: FuelPurchaseTracker,
    private val persistor: FuelPurchase.Observer,
    observers: Collection<FuelPurchase.Observer>,
    private val storage: Storage,
    private val pump: Int?
) {

    /**
     * Starts at New, so a subscriber gets a value before the purchase reports any event.
     */
    private val _progressStatus = BehaviorSubject.createDefault<ProgressStatus>(ProgressStatus.New)
    val progressStatus: Observable<ProgressStatus> = _progressStatus

    /**
     * Gets unlock and cancel failures, while paymentError gets failures of init, order creation,
     * authorization and verification.
     */
    private val _error = PublishSubject.create<Exception>()
    val error: Observable<Exception> = _error
    private val _paymentError = PublishSubject.create<Exception>()
    val paymentError: Observable<Exception> = _paymentError

    /**
     * Carries the purchase's processId and the receipt taken from its finished status; the receipt
     * may be null.
     */
    private val _onPurchaseFinished = PublishSubject.create<Pair<String, FuelReceipt?>>()
    val onPurchaseFinished: Observable<Pair<String, FuelReceipt?>> = _onPurchaseFinished

    private val _stepProgress = BehaviorSubject.createDefault(FuelProcessStep.PICKER)
    val stepProgress: Observable<FuelProcessStep> = _stepProgress

    private val _upNavigationVisible = BehaviorSubject.createDefault(false)
    val upNavigationVisible: Observable<Boolean> = _upNavigationVisible

    private val _exitCommand = PublishSubject.create<Unit>()
    val exitCommand: Observable<Unit> = _exitCommand

    private val _exitWarningCommand = PublishSubject.create<Unit>()
    val exitWarningCommand: Observable<Unit> = _exitWarningCommand

    private val _onTimeout = PublishSubject.create<Unit>()
    val onTimeout: Observable<Unit> = _onTimeout

    /**
     * These are added outside localObservers, so unmountObservers, stop and haltProcess never
     * remove them.
     */
    init {
        purchase.observers().add(tracker)
        purchase.observers().addAll(observers)
    }

    /**
     * Detaches the local observers first, so no later event reaches the streams, then clears
     * storage.
     */
    private fun haltProcess() {
        unmountObservers()
        storage.clear()
    }

    /**
     * A finished or service-completed purchase exits at once; otherwise the view gets a warning
     * signal instead of leaving.
     */
    fun handleBackPressed() {
        if (purchase.status.isFinished() || purchase.status is FuelPurchase.Status.Service.Completed) {
            // Payment service has finished its work
            _exitCommand.onNext(Unit)
        } else {
            // There is a possibility to cancel Payment service
            _exitWarningCommand.onNext(Unit)
        }
    }

    /**
     * Unlike handleBackPressed, this always exits, after detaching observers and clearing storage.
     */
    fun handleExitRequest() {
        haltProcess()
        _exitCommand.onNext(Unit)
    }

    /**
     * Completes the purchase only when the tracker reports success; otherwise it does nothing.
     */
    fun run() {
        if (tracker.success) {
            purchase.complete()
        }
    }

    /**
     * A getter, so the list is built on each access after construction; as a stored property it
     * would capture the later-declared observers before they are initialized. removeAll then
     * matches the same instances again.
     */
    private val localObservers
        get() = listOf(
            runner, persistor, stateUpdater, finalEventTracker,
            errorTracker, viewStateUpdater, timeoutChecker
        )

    private fun mountObservers() {
        purchase.observers().addAll(localObservers)
    }

    private fun unmountObservers() {
        purchase.observers().removeAll(localObservers)
    }

    fun cancelFueling() {
        purchase.cancelFueling()
    }

    fun cancelService() {
        purchase.cancel()
    }

    fun start() {
        mountObservers()
    }

    fun stop() {
        unmountObservers()
    }

    fun unlockPump() = purchase.unlockPump()

    /**
     * On authorize it always emits PaymentStarted; the other events map the current status with
     * the pump number. Errors are ignored.
     */
    private val stateUpdater = object : FuelPurchase.Observer.Adapter() {
        private val updaterEventHandler = object : EventHandler<FuelPurchase> {
            override fun onEvent(source: FuelPurchase) {
                _progressStatus.onNext(source.status.toProgressStatus(pump))
            }

            override fun onError(source: FuelPurchase, error: Throwable) {}
        }
        override val onInit = updaterEventHandler
        override val onCreateOrder = updaterEventHandler

        override val onAuthorize = object : EventHandler<FuelPurchase> {
            override fun onEvent(source: FuelPurchase) {
                _progressStatus.onNext(ProgressStatus.PaymentStarted)
            }

            override fun onError(source: FuelPurchase, error: Throwable) {}
        }

        override val onVerify = updaterEventHandler
        override val onUnlockPump = updaterEventHandler
        override val onCancel = updaterEventHandler
        override val onFuelStatus = updaterEventHandler
    }

    /**
     * The same handler serves all seven events, so step and up-navigation always follow the latest
     * status.
     */
    private val viewStateUpdater = object : FuelPurchase.Observer.Adapter() {
        val handler = object : EventHandler<FuelPurchase> {
            override fun onEvent(source: FuelPurchase) {
                _stepProgress.onNext(source.status.toStepProgress())
                _upNavigationVisible.onNext(source.status.toUpNavigationVisibility())
            }

            override fun onError(source: FuelPurchase, error: Throwable) {}
        }

        override val onInit = handler
        override val onCreateOrder = handler
        override val onAuthorize = handler
        override val onVerify = handler
        override val onUnlockPump = handler
        override val onCancel = handler
        override val onFuelStatus = handler
    }

    /**
     * Unlock failures are replaced by UnlockPumpException and their original error is dropped.
     * Cancel failures pass through only when they are CancelFuelingException; any other becomes
     * CancelOrderException.
     */
    private val errorTracker = object : FuelPurchase.Observer.Adapter() {
        private val paymentEventHandler = object : EventHandler<FuelPurchase> {
            override fun onEvent(source: FuelPurchase) {}
            override fun onError(source: FuelPurchase, error: Throwable) {
                _paymentError.onNext(error as Exception)
            }
        }
        override val onInit = paymentEventHandler
        override val onCreateOrder = paymentEventHandler
        override val onAuthorize = paymentEventHandler
        override val onVerify = paymentEventHandler
        override val onUnlockPump = object : EventHandler<FuelPurchase> {
            override fun onEvent(source: FuelPurchase) {}
            override fun onError(source: FuelPurchase, error: Throwable) {
                _error.onNext(UnlockPumpException())
            }
        }
        override val onCancel = object : EventHandler<FuelPurchase> {
            override fun onEvent(source: FuelPurchase) {}
            override fun onError(source: FuelPurchase, error: Throwable) {
                if (error is CancelFuelingException) {
                    _error.onNext(error)
                } else {
                    _error.onNext(CancelOrderException())
                }
            }
        }
    }

    /**
     * Fires only on cancel and fuel-status events whose status is finished; processId must then be
     * non-null, or !! throws.
     */
    private val finalEventTracker = object : FuelPurchase.Observer.Adapter() {
        val handler = object : EventHandler<FuelPurchase> {
            override fun onEvent(source: FuelPurchase) {
                if (source.status.isFinished()) {
                    _onPurchaseFinished.onNext(
                        Pair(
                            source.processId!!,
                            source.status.receiptOf()
                        )
                    )
                }
            }

            override fun onError(source: FuelPurchase, error: Throwable) {}
        }
        override val onCancel = handler
        override val onFuelStatus = handler
    }

    private val timeoutChecker = object : FuelPurchase.Observer.Adapter() {
        // Long.MAX_VALUE means no deadline, so nothing can time out before the pump is unlocked.
        var endTime = Long.MAX_VALUE
        override val onUnlockPump = object : EventHandler<FuelPurchase> {
            override fun onEvent(source: FuelPurchase) {
                // Each unlock event resets the deadline. For example, an unlock at 1,000,000 ms
                // gives an endTime of 1,240,000.
                endTime = System.currentTimeMillis() + TIMEOUT_IN_MILLIS
            }

            override fun onError(source: FuelPurchase, error: Throwable) {}
        }

        // The timeout is checked only when a fuel-status event or error arrives; no timer runs, so
        // silence never times out.
        override val onFuelStatus = object : EventHandler<FuelPurchase> {
            override fun onError(source: FuelPurchase, error: Throwable) {
                checkTimeout(source)
            }

            override fun onEvent(source: FuelPurchase) {
                checkTimeout(source)
            }
        }

        fun isTimeout(purchase: FuelPurchase): Boolean {
            // Do not dismiss frame after end of process (in success or not)
            return !purchase.status.isFinished() && System.currentTimeMillis() >= endTime
        }

        private fun checkTimeout(purchase: FuelPurchase) {
            if (isTimeout(purchase)) {
                // haltProcess removes this checker too, so later fuel-status events cannot signal
                // a timeout again.
                haltProcess()
                _onTimeout.onNext(Unit)
            }
        }
    }

    companion object {

        /**
         * 240,000 ms is four minutes; the Int is widened to Long when it is added to
         * currentTimeMillis.
         */
        private const val TIMEOUT_IN_MILLIS = 240_000

    }

}
