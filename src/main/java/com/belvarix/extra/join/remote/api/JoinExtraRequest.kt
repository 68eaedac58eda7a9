/*
 * Body of the join POST, with the same JSON keys for Gson and Jackson; only the terms id is
 * required, while birth date and consents may be null.
 */
package com.belvarix.extra.join.remote.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

import com.google.gson.annotations.SerializedName

@Keep
data class JoinExtraRequest(
    @SerializedName("birthDate") @JsonProperty("birthDate") val birthDate: String?,
    @SerializedName("termsAndConditions") @JsonProperty("termsAndConditions") val tacId: String,
    @SerializedName("marketingConsents") @JsonProperty("marketingConsents") val marketingConsents: Boolean?
)
