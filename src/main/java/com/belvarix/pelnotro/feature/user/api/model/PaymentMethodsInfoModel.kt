/*
 * Wraps the set of payment cards, which may be null, with the name of the last used payment
 * provider.
 */
package com.belvarix.pelnotro.feature.user.api.model

import com.fasterxml.jackson.annotation.JsonProperty

data class PaymentMethodsInfoModel(
    @JsonProperty("cardTokens")
    val cardTokens: PaymentCardsModel?,
    @JsonProperty("lastUsedPaymentProvider")
    val lastUsedPaymentProvider: String?
)
