/*
 * Request body for creating a car-wash order.
 */
package com.belvarix.pelnotro.api.payment.carwash.request

import com.google.gson.annotations.SerializedName

/**
 * stationId is sent under the JSON name "siteId".
 */
data class CarWashCreateOrderRequest(
    @SerializedName("siteId") val stationId: Long,
    val pspSelector: String,
    val mobileUser: String,
    val articleNo: String,
    @SerializedName("userLocationDuringCarwash") val userLocationDuringCarwash: com.belvarix.pelnotro.api.payment.carwash.request.StayInOutChoice
)
