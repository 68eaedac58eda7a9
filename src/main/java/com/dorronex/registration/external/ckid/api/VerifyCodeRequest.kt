/*
 * Request body for verifyCode; Jackson writes the fields as registrationSessionId and code instead
 * of the Kotlin names.
 */
package com.dorronex.registration.external.ckid.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
internal data class VerifyCodeRequest(
    @JsonProperty("registrationSessionId") val sessionId: String,
    @JsonProperty("code") val verificationCode: String,
)
