/*
 * Bundles a vehicle registration number, a home site id and a chosen plan; the plan nests as its
 * own JSON object.
 */
package com.belvarix.feature.cws.purchase.api

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class CwsOrderParams(
    @JsonProperty("registrationNumber") val registrationNumber: String,
    @JsonProperty("homeSiteId") val homeSiteId: Long,
    @JsonProperty("subscriptionPlan") val subscriptionPlan: CwsOrderPlan
)
