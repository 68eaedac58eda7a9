/*
 * Immutable card record with token, brand, last digits and nullable expiry year and month; both
 * flags default to false.
 */
package com.belvarix.payment.cards

data class PaymentCard(
    val token: String,
    val type: PaymentCardType,
    val lastDigits: String,
    val expiryYear: Int?,
    val expiryMonth: Int?,
    val default: Boolean = false,
    val assignedToCws: Boolean = false
)
