/*
 * Body for createOrder; stationId is sent as siteId.
 */
package com.belvarix.carwash.api.request

import com.google.gson.annotations.SerializedName

data class CarWashCreateOrderRequest(
    @SerializedName("siteId") val stationId: Long,
    val pspSelector: String,
    val mobileUser: String,
    val articleNo: String,
    @SerializedName("userLocationDuringCarwash") val userLocationDuringCarwash: StayInOutChoice
)
