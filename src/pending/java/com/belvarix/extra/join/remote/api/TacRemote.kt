package com.belvarix.extra.join.remote.api

import com.dorronex.commons.proguard.Keep

import serialization.JsonName

/**
 * Terms and conditions entry; both name and id may be null.
 */
@Keep
data class TacRemote(
    @JsonName("name") val name: String?,
    @JsonName("id") val id: String?
)
