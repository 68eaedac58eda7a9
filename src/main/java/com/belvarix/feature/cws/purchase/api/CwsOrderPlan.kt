/*
 * Describes a subscription plan by id with its price and currency, using BigDecimal for exact
 * amounts; the promotional currency and price may be null.
 */
package com.belvarix.feature.cws.purchase.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

import java.math.BigDecimal
import java.util.Currency

@Keep
data class CwsOrderPlan(
    @JsonProperty("currency") val currency: Currency,
    @JsonProperty("id") val id: Long,
    @JsonProperty("price") val price: BigDecimal,
    @JsonProperty("promoCurrency") val promoCurrency: Currency?,
    @JsonProperty("promoPrice") val promoPrice: BigDecimal?
)
