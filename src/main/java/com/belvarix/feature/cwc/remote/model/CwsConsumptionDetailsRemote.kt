/*
 * Holds the deserialized consumption-details response for one site: its programs, subscription
 * offers, upselling options and any active subscription.
 */
package com.belvarix.feature.cwc.remote.model

import com.dorronex.commons.proguard.Keep
import com.belvarix.carwash.api.response.CarWashProgram
import com.belvarix.carwash.api.response.StayInOutType
import com.belvarix.feature.cws.subscription.remote.model.ActiveSubscriptionDetailsRemote
import com.belvarix.feature.cws.subscription.remote.model.CwsPlanRemote
import com.fasterxml.jackson.annotation.JsonProperty

import java.math.BigDecimal
import java.util.Currency

/**
 * Every property except showSupportedSites is nullable, so consumers must handle missing values.
 * showSupportedSites defaults to false. The JSON names activeIndividualSubscription and
 * carwashSubscriptionSitesUrl map to activeSubscriptionDetails and cwsSitesUrl.
 */
@Keep
data class CwsConsumptionDetailsRemote(
        @JsonProperty("activeIndividualSubscription")
        val activeSubscriptionDetails: ActiveSubscriptionDetailsRemote?,
        val country: String?,
        val currency: Currency?,
        val model: StayInOutType?,
        val multiPosition: Boolean?,
        val programs: List<CarWashProgram>?,
        val singleWashMinPrice: BigDecimal?,
        val siteId: Long?,
        val subscriptionOffer: List<CwsPlanRemote>?,
        val upsellingOptions: List<UpsellingOptionRemote>?,
        val subscriptionUnavailabilityReason: String?,
        @JsonProperty("carwashSubscriptionSitesUrl")
        val cwsSitesUrl: String?,
        val showSupportedSites: Boolean = false
)
