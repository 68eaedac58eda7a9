/*
 * Declares the four payment steps: init, createOrder, authorize and verify.
 */
package com.belvarix.payment

interface Payable {
    fun init()
    fun createOrder()
    fun authorize()
    fun verify()
}
