/*
 * Pairs a payment key with an optional untyped extra, null by default.
 */
package com.belvarix.carwash

import com.belvarix.payment.arch.PaymentKey

data class PaymentDescriptor(val key: PaymentKey, val extra: Any? = null)
