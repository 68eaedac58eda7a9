/*
 * Holds the token data returned by a verification call, with Jackson binding each JSON key,
 * snake_case or camelCase, to its Kotlin property.
 */
package com.dorronex.authentication.ckid.remote.v3.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * All six properties are nullable and default to null, so callers must check each one before use.
 */
@Keep
data class MfaVerifyResponse(
    @JsonProperty("access_token") val accessToken: String? = null,
    @JsonProperty("token_type") val tokenType: String? = null,
    @JsonProperty("refresh_token") val refreshToken: String? = null,
    @JsonProperty("expires_in") val expiresIn: Long? = null,
    @JsonProperty("tcAccepted") val tcAccepted: Boolean? = null,
    @JsonProperty("deviceToken") val deviceToken: String? = null
)
