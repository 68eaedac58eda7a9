/*
 * One pickable station as received from the API; every field is nullable and defaults to null, so
 * missing JSON values do not fail construction.
 */
package com.belvarix.feature.station.picker.remote.model

import com.dorronex.commons.proguard.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class PickableStationRemote(

    val stationId : Long? = null,

    val type : String? = null,

    val name : String? = null,

    val address : String? = null,

    val postCode : String? = null,

    val city : String? = null,

    val postArea : String ?= null,

    val businessCompanyName : String ?= null,

    @param:JsonProperty("locationLatitude")
    val latitude : Float? = null,

    @param:JsonProperty("locationLongitude")
    val longitude : Float? = null
)
