/*
 * One terms version inside a group; the Kotlin names differ from the JSON keys tcVersionId and
 * countryCode.
 */
package com.dorronex.registration.tc.external.ckid.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class ClientTermsInfoModel(
    @JsonProperty(value = "tcVersionId") val id: String? = null,
    @JsonProperty(value = "countryCode") val countryISOCode: String? = null,
)
