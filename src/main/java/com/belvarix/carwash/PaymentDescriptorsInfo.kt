/*
 * Groups the payment descriptors with the last used provider, null when unknown.
 */
package com.belvarix.carwash

import com.belvarix.payment.arch.Psp

data class PaymentDescriptorsInfo(
    val methods: List<PaymentDescriptor>,
    val lastUsedPaymentProvider: Psp? = null,
)
