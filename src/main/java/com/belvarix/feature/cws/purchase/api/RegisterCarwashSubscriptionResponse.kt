/*
 * Binds the register call's result: the paid card, buyer name and email, order id, description,
 * and the price in its currency.
 */
package com.belvarix.feature.cws.purchase.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

import java.math.BigDecimal
import java.util.Currency

/**
 * The JSON key timestamp maps to purchaseDate, kept as a nullable raw string with no date parsing.
 */
@Keep
data class RegisterCarwashSubscriptionResponse(
    @JsonProperty("card") val card: Card,
    @JsonProperty("currency") val currency: Currency,
    @JsonProperty("description") val description: String,
    @JsonProperty("email") val email: String,
    @JsonProperty("name") val name: String,
    @JsonProperty("orderId") val orderId: String,
    @JsonProperty("price") val price: BigDecimal,
    @JsonProperty("timestamp") val purchaseDate: String?
)
