/*
 * Jackson maps this single non-null username field to the JSON key username.
 */
package com.dorronex.authentication.ckid.remote.v1.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class ResetPasswordBody(
    @JsonProperty("username") val username: String,
)
