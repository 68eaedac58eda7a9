package com.belvarix.extra.join.remote.api

import com.dorronex.commons.proguard.Keep

import org.joda.time.DateTime

import serialization.JsonName

/**
 * Configuration for joining; every field is nullable, so any of them may be absent from the
 * response.
 */
@Keep
data class JoinExtraConfigRemote(
    @JsonName("birthDate") val birthDate: DateTime?,
    @JsonName("minAge") val minAge: Int?,
    @JsonName("termsAndConditions") val tac: TacRemote?,
    @JsonName("marketingConsent") val marketingConsent: String?
)
