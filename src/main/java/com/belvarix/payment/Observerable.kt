/*
 * The default add and remove change whatever set observers() returns, so adding the same observer
 * twice stores it once.
 */
package com.belvarix.payment

interface Observerable<T> {
    fun addObserver(observer: T) { observers().add(observer) }
    fun removeObserver(observer: T) { observers().remove(observer) }
    fun observers(): MutableSet<T>
}
