package com.belvarix.carwash.api.response

import json.JsonName

/**
 * JsonName maps the wire key "siteId" onto stationId.
 */
data class CarWashResponse(
    @JsonName("siteId") val stationId: Long,
    val washpointList: List<CarWashPoint>)
