/*
 * Gson request body; the annotations fix the JSON keys, so cardDescription is sent under the key
 * cardText.
 */
package com.belvarix.pelnotro.models

import com.google.gson.annotations.SerializedName

data class LoyaltyCardTypeRequestModel (
    @field:SerializedName("cardName") val cardName: String,
    @field:SerializedName("cardTitle") val cardTitle: String,
    @field:SerializedName("cardText") val cardDescription: String,
    @field:SerializedName("linkAccount") val linkAccount: String
)
