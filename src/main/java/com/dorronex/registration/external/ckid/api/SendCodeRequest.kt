/*
 * Request body for sendCode; Jackson writes sessionId under the JSON key registrationSessionId.
 */
package com.dorronex.registration.external.ckid.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
internal data class SendCodeRequest(
    @JsonProperty("registrationSessionId") val sessionId: String,
)
