/*
 * Jackson fills these fields from the token response, mapping snake_case keys to camelCase names;
 * every field is nullable, so callers must check each one.
 */
package com.dorronex.authentication.ckid.remote.v2.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class AccessTokenResponse(
    @JsonProperty("access_token") val accessToken: String?,
    @JsonProperty("token_type") val tokenType: String?,
    @JsonProperty("expires_in") val expiresIn: Long?,
    @JsonProperty("tcAccepted") val tcAccepted: Boolean?,
)
