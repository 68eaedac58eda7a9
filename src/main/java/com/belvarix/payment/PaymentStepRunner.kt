/*
 * Chains a payment's stages by giving each stage's success handler the call that starts the next
 * stage. Every handler shares one onFailed, so an error at any stage ends the chain, because no
 * further call is made.
 */
package com.belvarix.payment

import io.reactivex.Scheduler

/**
 * An observer that runs a payment through its steps (create the order, authorize, verify): each step's success starts
 * the next on [scheduler], since a payment refuses a task begun while it notifies its observers; [onVerified] ends the
 * run and [onFailed] takes the error of any step.
 */
fun paymentStepRunner(scheduler: Scheduler, onVerified: (Payment) -> Unit, onFailed: (Throwable) -> Unit): Payment.Observer {
    // Wraps a continuation into a success handler that hops to scheduler first, so even onVerified
    // runs there and never inside the payment's own notification.
    fun step(next: (Payment) -> Unit) = object : EventHandler<Payment> {
        override fun onEvent(source: Payment) {
            scheduler.scheduleDirect { next(source) }
        }

        // Errors skip the scheduler hop and reach onFailed on the thread that notified.
        override fun onError(source: Payment, error: Throwable) = onFailed(error)
    }
    return object : Payment.Observer {
        override val onInit = step { it.createOrder() }
        override val onCreateOrder = step { it.authorize() }
        override val onAuthorize = step { it.verify() }
        override val onVerify = step(onVerified)
    }
}
