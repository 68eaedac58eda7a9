/*
 * Holds a parsed plan description: a heading plus detail lines read from the details key, both
 * possibly null.
 */
package com.belvarix.feature.cws.subscription.remote.model

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class DescriptionRemote(
    val heading: String?,
    @JsonProperty("details") val detailsRemote: List<String>?
)
