/*
 * Holds user info read from the JSON keys id and ckidTcCountryCode, both defaulting to null.
 */
package com.dorronex.ckidapi.remote.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class UserInfoModel(
    @JsonProperty("id") val id: String? = null,
    @JsonProperty("ckidTcCountryCode") val ckidTcCountryCode: String? = null
)
