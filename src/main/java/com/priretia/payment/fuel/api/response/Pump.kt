/*
 * Describes a pump by its id, read from the JSON key pumpId for both Jackson and Gson, together
 * with its status and nozzles.
 */
package com.priretia.payment.fuel.api.response

import com.fasterxml.jackson.annotation.JsonProperty

import com.google.gson.annotations.SerializedName

data class Pump(@JsonProperty(PUMP_ID) @SerializedName(PUMP_ID) val id: Int,
                val status: PumpStatus,
                val nozzles: List<Nozzle>) {

    companion object {
        const val PUMP_ID = "pumpId"
    }
}
