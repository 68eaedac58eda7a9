/*
 * Order params for a car wash. The JsonProperty names set the JSON keys, so stationId is written
 * as siteId.
 */
package com.belvarix.payment

import com.belvarix.carwash.api.request.StayInOutChoice
import com.fasterxml.jackson.annotation.JsonProperty

data class CarwashOrderParams(
        @JsonProperty("siteId") val stationId: Long,
        @JsonProperty("articleNo") val articleNo: String,
        @JsonProperty("userLocationDuringCarwash") val userLocationDuringCarwash: StayInOutChoice,
        @JsonProperty("mobileUser") val mobileUser: String)
