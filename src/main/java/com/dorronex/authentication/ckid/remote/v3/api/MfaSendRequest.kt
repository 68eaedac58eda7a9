/*
 * JSON body for sendMfa; both fields are non-null and are sent under exactly these keys.
 */
package com.dorronex.authentication.ckid.remote.v3.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class MfaSendRequest(
        @JsonProperty("languageCode") val languageCode: String,
        @JsonProperty("mfaSessionId") val mfaSessionId: String,
)
