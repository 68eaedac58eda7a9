/*
 * Models a sign-in reply decoded by Jackson that, besides the token fields it shares with
 * MfaVerifyResponse, carries mfaRequired and mfaSessionId.
 */
package com.dorronex.authentication.ckid.remote.v3.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every property is nullable with a null default, so a reply may carry any subset of these fields.
 */
@Keep
data class SignInResponse(
    @JsonProperty("access_token") val accessToken: String? = null,
    @JsonProperty("token_type") val tokenType: String? = null,
    @JsonProperty("refresh_token") val refreshToken: String? = null,
    @JsonProperty("expires_in") val expiresIn: Long? = null,
    @JsonProperty("tcAccepted") val tcAccepted: Boolean? = null,
    @JsonProperty("mfaRequired") val mfaRequired: Boolean? = null,
    @JsonProperty("mfaSessionId") val mfaSessionId: String? = null,
    @JsonProperty("deviceToken") val deviceToken: String? = null
)
