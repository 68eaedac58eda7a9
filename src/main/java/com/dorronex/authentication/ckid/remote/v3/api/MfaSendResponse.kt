/*
 * Result of sendMfa, with every field defaulting to null so a missing key leaves null;
 * maskedPhoneNumber is read from key phoneNumber.
 */
package com.dorronex.authentication.ckid.remote.v3.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class MfaSendResponse(
        @JsonProperty("phoneNumber") val maskedPhoneNumber: String? = null,
        @JsonProperty("sendOtpAttemptsLeft") val sendOtpAttemptsLeft: Int? = null,
        @JsonProperty("status") val status: String? = null,
)
