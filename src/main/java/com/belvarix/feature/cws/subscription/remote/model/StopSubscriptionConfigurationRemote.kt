/*
 * Binds the JSON property named dashboardLink to the nullable stopUrl field.
 */
package com.belvarix.feature.cws.subscription.remote.model

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class StopSubscriptionConfigurationRemote(
    @JsonProperty("dashboardLink")
    val stopUrl: String?
)
