/*
 * Serializable key pairing a payment provider with a serializable service.
 */
package com.belvarix.payment.arch

import java.io.Serializable

data class PaymentKey(val psp: Psp, val service: Serializable) : Serializable {
    companion object {
        private const val serialVersionUID = -12L
    }
}
