/*
 * Carries a station's washpoints, with Gson reading the station id from the siteId key.
 */
package com.belvarix.carwash.api.response

import com.google.gson.annotations.SerializedName

data class CarWashResponse(
    @SerializedName("siteId") val stationId: Long,
    val washpointList: List<CarWashPoint>)
