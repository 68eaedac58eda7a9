/*
 * Request body for adding a card; Gson sends cardName under the key cardType.
 */
package com.belvarix.pelnotro.models

import com.google.gson.annotations.SerializedName

data class AddCardRequestModel(
    @SerializedName("cardType") val cardName: String,
    val successUri: String,
    val failureUri: String
)
