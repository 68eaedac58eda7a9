package com.belvarix.extra.join.remote.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

import serialization.JsonName

/**
 * Body for the join call; only the terms id is required, birth date and marketing consents may be
 * sent as null.
 */
@Keep
data class JoinExtraRequest(
    @JsonName("birthDate") @JsonProperty("birthDate") val birthDate: String?,
    @JsonName("termsAndConditions") @JsonProperty("termsAndConditions") val tacId: String,
    @JsonName("marketingConsents") @JsonProperty("marketingConsents") val marketingConsents: Boolean?
)
