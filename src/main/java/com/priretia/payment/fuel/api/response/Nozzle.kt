/*
 * Describes one pump nozzle: its id, read from the JSON key nozzleId by both Jackson and Gson, and
 * its optional fuel name, display name and price.
 */
package com.priretia.payment.fuel.api.response

import com.fasterxml.jackson.annotation.JsonProperty

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

data class Nozzle(@JsonProperty(NOZZLE_ID) @SerializedName(NOZZLE_ID) val id: Int,
                  val fuelName: String?,
                  val fuelDisplayName: String?,
                  val fuelPrice: BigDecimal?)  {

    companion object {
        const val NOZZLE_ID = "nozzleId"
    }
}
