/*
 * Holds whether a membership exists, plus a registration URL that may be null.
 */
package com.belvarix.pelnotro.feature.user.api.model

import com.fasterxml.jackson.annotation.JsonProperty

data class MembershipModel(
    @JsonProperty("hasMembership")
    val hasMembership: Boolean,
    @JsonProperty("registerUrl")
    val registerUrl: String?
)
