/*
 * Holds the payment card summary nested in a subscription registration response, bound by Jackson
 * from fixed JSON keys.
 */
package com.belvarix.feature.cws.purchase.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class Card(
    @JsonProperty("cardType") val cardType: String,
    @JsonProperty("lastFourDigits") val lastFourDigits: String,
    @JsonProperty("expiryYear") val expiryYear: Int,
    @JsonProperty("expiryMonth") val expiryMonth: Int
)
