/*
 * Callback pair that receives the source on success, or the source and a Throwable on failure.
 */
package com.belvarix.payment

interface EventHandler<T> {
    fun onEvent(source: T)
    fun onError(source: T, error: Throwable)
}
