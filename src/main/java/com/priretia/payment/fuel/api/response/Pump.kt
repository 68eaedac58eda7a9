package com.priretia.payment.fuel.api.response

import com.fasterxml.jackson.annotation.JsonProperty

import vq.c_2

/**
 * The JSON key is pumpId, not id.
 */
data class Pump(@JsonProperty(PUMP_ID) @c_2(PUMP_ID) val id: Int,
                val status: PumpStatus,
                val nozzles: List<Nozzle>) {

    companion object {
        const val PUMP_ID = "pumpId"
    }
}
