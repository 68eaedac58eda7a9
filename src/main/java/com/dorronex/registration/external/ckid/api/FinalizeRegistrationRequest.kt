/*
 * Request body that completes a registration, written by Jackson. The JsonProperty keys, not the
 * Kotlin names, set the wire format, so acceptedTcId goes out as acceptedTcVersions and sessionId
 * as registrationSessionId.
 */
package com.dorronex.registration.external.ckid.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class FinalizeRegistrationRequest(
    @JsonProperty("acceptedTcVersions") val acceptedTcId: List<String>,
    @JsonProperty("clientId") val clientId: String,
    @JsonProperty("country") val countryISO: String,
    @JsonProperty("deviceName") val deviceName: String,
    @JsonProperty("email") val email: String,
    @JsonProperty("firstName") val firstName: String,
    @JsonProperty("lastName") val lastName: String,
    @JsonProperty("password") val password: String,
    @JsonProperty("registrationSessionId") val sessionId: String,
    @JsonProperty("scope") val scope: String
)
