/*
 * Acts as a stateless marker: any two Sdk instances are equal and share the class's hash code, so
 * each one can stand for every other.
 */
package com.belvarix.payment.arch

import java.io.Serializable

/** A [PaymentKey] service paid through the provider's own flow rather than a stored [CreditCard]. */
class Sdk : Serializable {
    override fun equals(other: Any?): Boolean = other is Sdk

    override fun hashCode(): Int = javaClass.hashCode()

    companion object {
        private const val serialVersionUID = -118L
    }
}
