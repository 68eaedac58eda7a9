/*
 * Order returned by createOrder; pspOrderReference may be null, and the amount is a BigDecimal.
 */
package com.belvarix.carwash.api.response

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

data class CarWashOrder(
    @SerializedName("id") val id: String,
    @SerializedName("pspOrderReference") val pspOrderReference: String?,
    val totalAmount: BigDecimal
)
