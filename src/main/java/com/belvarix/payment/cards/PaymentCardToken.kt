/*
 * Holds the same fields as PaymentCard plus a nullable provider selector that PaymentCard has no
 * slot for.
 */
package com.belvarix.payment.cards

import com.priretia.payment.PspSelector

data class PaymentCardToken(
    val token: String,
    val type: PaymentCardType,
    val lastDigits: String,
    val expiryYear: Int?,
    val expiryMonth: Int?,
    val default: Boolean = false,
    val assignedToCws: Boolean = false,
    val paymentProvider: PspSelector?
)
