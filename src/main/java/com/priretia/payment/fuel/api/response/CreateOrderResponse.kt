/*
 * Describes a newly created order by its id, preset amount and currency, plus an optional provider
 * reference, authentication data and payment session.
 */
package com.priretia.payment.fuel.api.response

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

data class CreateOrderResponse(
    @SerializedName("id") val id: String,
    val presetAmount: BigDecimal,
    val currency: String,
    @SerializedName("pspOrderReference") val pspOrderReference: String? = null,
    val authentication: AuthenticationModel?,
    val paymentSession: String?
)
