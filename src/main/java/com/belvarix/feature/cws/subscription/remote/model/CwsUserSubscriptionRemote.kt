/*
 * Holds the top-level subscription response; @JsonProperty maps JSON keys such as individualPlans
 * and carwashSubscriptionSitesUrl onto differently named properties.
 */
package com.belvarix.feature.cws.subscription.remote.model

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Built without them, homeSiteRequired is true and showSupportedSites is false; the other fields
 * have no default.
 */
@Keep
data class CwsUserSubscriptionRemote(
    @JsonProperty("individualPlans") val remoteIndividualPlans: List<CwsPlanRemote>?,
    val newcomer: Boolean?,
    @JsonProperty("activeIndividualSubscription") val activeSubscriptionDetails: ActiveSubscriptionDetailsRemote?,
    val homeSiteRequired: Boolean = true,
    @JsonProperty("carwashSubscriptionSitesUrl") val cwsSitesUrl: String?,
    val showSupportedSites: Boolean = false
)
