/*
 * Groups the default card, the car wash subscription card and the active cards. The JSON key is
 * spelled "carwash" in lowercase, unlike the property name.
 */
package com.belvarix.pelnotro.feature.user.api.model

import com.fasterxml.jackson.annotation.JsonProperty

data class PaymentCardsModel(
    @JsonProperty("defaultCardToken")
    val defaultCardToken: PaymentCardModel?,
    @JsonProperty("carwashSubscriptionCardToken")
    val carWashSubscriptionCardToken: PaymentCardModel?,
    @JsonProperty("activeTokens")
    val activeTokens: List<PaymentCardModel>
)
