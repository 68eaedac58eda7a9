/*
 * Serializable wrapper that holds one card token string.
 */
package com.belvarix.payment.arch

import java.io.Serializable

data class CreditCard(val token: String) : Serializable {
    companion object {
        private const val serialVersionUID = -117L
    }
}
