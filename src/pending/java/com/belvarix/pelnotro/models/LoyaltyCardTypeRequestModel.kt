package com.belvarix.pelnotro.models

import json.JsonName

/**
 * cardDescription is serialized as "cardText"; the JSON names fix the wire format even if
 * properties are renamed.
 */
data class LoyaltyCardTypeRequestModel (
    @field:JsonName("cardName") val cardName: String,
    @field:JsonName("cardTitle") val cardTitle: String,
    @field:JsonName("cardText") val cardDescription: String,
    @field:JsonName("linkAccount") val linkAccount: String
)
