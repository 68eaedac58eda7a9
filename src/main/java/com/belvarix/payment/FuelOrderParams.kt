/*
 * Jackson writes stationId under the JSON name "siteId"; reservationAmount may be null.
 */
package com.belvarix.payment

import com.dorronex.commons.money.Money
import com.fasterxml.jackson.annotation.JsonProperty

internal data class FuelOrderParams(@JsonProperty("siteId") val stationId: Long, @JsonProperty("pumpId") val pumpId: Int, @JsonProperty("reservationAmount") val reservationAmount: Money?)
