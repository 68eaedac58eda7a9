/*
 * Jackson model for one terms group from the terms endpoints; every property is nullable and
 * defaults to null, so callers must check each before use.
 */
package com.dorronex.registration.tc.external.ckid.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class ClientTermsGroupModel(
    @JsonProperty("groupCodeName") val groupCodeName: String? = null,
    @JsonProperty("groupId") val groupId: String? = null,
    @JsonProperty("groupName") val groupName: String? = null,
    @JsonProperty("tcVersions") val tcVersions: List<ClientTermsInfoModel>? = null
)
