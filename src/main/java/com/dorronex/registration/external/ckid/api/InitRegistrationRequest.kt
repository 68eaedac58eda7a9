/*
 * Request body that starts a registration for a phone number. The Kotlin fields are written under
 * the keys countryCode, language, phoneNumber and timestamp.
 */
package com.dorronex.registration.external.ckid.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class InitRegistrationRequest(
    @JsonProperty("countryCode") val phoneCountryCode: String,
    @JsonProperty("language") val languageISOCode: String,
    @JsonProperty("phoneNumber") val phoneNumber: String,
    @JsonProperty("timestamp") val timestamp: Long
)
