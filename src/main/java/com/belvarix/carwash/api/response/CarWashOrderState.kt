/*
 * Holds one car wash order read from JSON by either Jackson or Gson; only id and status are
 * required, and the JSON key remainingTime fills remainingSeconds.
 */
package com.belvarix.carwash.api.response

import com.fasterxml.jackson.annotation.JsonProperty
import com.google.gson.annotations.SerializedName

data class CarWashOrderState(
    val id: String,
    val status: CarWashOrderStatus,
    val stayIn: Boolean = false,
    val fastDriveWarning: Boolean = false,
    val multipleWashBay: Boolean = false,
    val washpointsStatuses: List<CarWashPoint>? = null,
    @JsonProperty("remainingTime") @SerializedName("remainingTime") val remainingSeconds: Int? = null,
    val receipt: CarWashReceipt? = null
)
