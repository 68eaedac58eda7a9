/*
 * Runs with untyped parameters and reports a T result or a Throwable through callbacks.
 */
package com.belvarix.payment

interface ResponseProducer<T> {
    fun run(paymentParams: Any, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit)
}
