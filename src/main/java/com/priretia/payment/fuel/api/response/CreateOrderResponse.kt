package com.priretia.payment.fuel.api.response

import java.math.BigDecimal

import vq.c_2

data class CreateOrderResponse(
    @c_2("id") val id: String,
    val presetAmount: BigDecimal,
    val currency: String,
    @c_2("pspOrderReference") val pspOrderReference: String? = null,
    val authentication: AuthenticationModel?,
    val paymentSession: String?
)
