/*
 * Joins the payment steps, a nullable string state and observer registration into one contract.
 * Observer holds one EventHandler per step, and Status and Progress describe where a payment
 * stands; clear does nothing unless overridden.
 */
package com.belvarix.payment

interface Payment : Payable, Stateable, Observerable<Payment.Observer> {

    interface Observer {
        val onInit: EventHandler<Payment>
        val onCreateOrder: EventHandler<Payment>
        val onAuthorize: EventHandler<Payment>
        val onVerify: EventHandler<Payment>
    }

    enum class Status {
        NEW,
        CREATED,
        AUTHORIZED,
        CANCELLED,
        ERROR
    }

    enum class Progress {
        NEW,
        PREPARED,
        CREATED,
        STARTED,
        VERIFIED
    }

    val busy: Boolean
    val processId: String?
    val progress: Progress?
    val status: Status?

    fun clear() {}
}
