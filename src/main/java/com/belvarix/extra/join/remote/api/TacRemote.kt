/*
 * Terms-and-conditions entry of the join configuration, with a nullable display name and id.
 */
package com.belvarix.extra.join.remote.api

import com.dorronex.commons.proguard.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class TacRemote(
    @SerializedName("name") val name: String?,
    @SerializedName("id") val id: String?
)
