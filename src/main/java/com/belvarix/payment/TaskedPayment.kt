package com.belvarix.payment

import kotlin.jvm.Synchronized

/**
 * Base payment that is marked busy while a task runs and notifies its observers when the task ends.
 */
abstract class TaskedPayment : Payment {


    /**
     * Reset only by endTask, so an exception thrown between beginTask and endTask leaves the
     * payment reported as busy.
     */
    private var _busy = false

    override val busy: Boolean
        get() = _busy

    override fun addObserver(observer: Payment.Observer) {
        super.addObserver(observer)
    }

    override fun removeObserver(observer: Payment.Observer) {
        super.removeObserver(observer)
    }

    override fun clear() {
        super.clear()
    }

    protected fun beginTask() {
        verifyReentrantState()
        _busy = true
    }

    // A task must not be started from inside an observer callback while observers are being notified.
    private fun verifyReentrantState() {
        // Holding this lock means we are inside notifyObservers, so starting a task here would
        // flip busy during notification.
        if (Thread.holdsLock(this)) throw IllegalStateException()
    }

    protected fun endTask(block: (Payment.Observer) -> Unit) {
        // Cleared before notifying so observers already see the payment as not busy.
        _busy = false
        notifyObservers(block)
    }

    @Synchronized
    private fun notifyObservers(block: (Payment.Observer) -> Unit) = observers().forEach(block)
}
