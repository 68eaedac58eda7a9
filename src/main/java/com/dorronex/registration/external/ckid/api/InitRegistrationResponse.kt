/*
 * Reply that starts a registration. sessionId stays null when registrationSessionId is absent.
 */
package com.dorronex.registration.external.ckid.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class InitRegistrationResponse(
    @JsonProperty("registrationSessionId") val sessionId: String? = null
)
