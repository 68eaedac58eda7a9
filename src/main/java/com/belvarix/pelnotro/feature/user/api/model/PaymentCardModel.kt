/*
 * Describes one saved payment card under fixed JSON keys set through Jackson. Both expiry fields
 * may be null, and paymentProvider is null when it is not given.
 */
package com.belvarix.pelnotro.feature.user.api.model

import com.fasterxml.jackson.annotation.JsonProperty

data class PaymentCardModel(
    @JsonProperty("cardToken")
    val cardToken: String,
    @JsonProperty("cardType")
    val cardType: String,
    @JsonProperty("lastFourDigits")
    val lastFourDigits: String,
    @JsonProperty("expiryYear")
    val expiryYear: Int?,
    @JsonProperty("expiryMonth")
    val expiryMonth: Int?,
    @JsonProperty("paymentProvider")
    val paymentProvider: String? = null
)
