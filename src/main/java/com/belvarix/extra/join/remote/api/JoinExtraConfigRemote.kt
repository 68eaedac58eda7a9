/*
 * Gson model of the join configuration response, each field nullable: birth date, minimum age,
 * terms-and-conditions entry and marketing consent text.
 */
package com.belvarix.extra.join.remote.api

import com.dorronex.commons.proguard.Keep

import org.joda.time.DateTime

import com.google.gson.annotations.SerializedName

@Keep
data class JoinExtraConfigRemote(
    @SerializedName("birthDate") val birthDate: DateTime?,
    @SerializedName("minAge") val minAge: Int?,
    @SerializedName("termsAndConditions") val tac: TacRemote?,
    @SerializedName("marketingConsent") val marketingConsent: String?
)
