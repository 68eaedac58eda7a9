/*
 * Token reply from completing a registration. Every field defaults to null, so a key missing from
 * the JSON leaves that field null, and the snake_case keys map onto camelCase properties.
 */
package com.dorronex.registration.external.ckid.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class FinalizeRegistrationResponse(
    @JsonProperty("access_token") val accessToken: String? = null,
    @JsonProperty("deviceToken") val deviceToken: String? = null,
    @JsonProperty("expires_in") val expiresIn: Long? = null,
    @JsonProperty("refresh_token") val refreshToken: String? = null,
    @JsonProperty("token_type") val tokenType: String? = null
)
