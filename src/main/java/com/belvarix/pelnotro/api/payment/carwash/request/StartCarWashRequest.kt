/*
 * Request body naming the washpoint at which to start.
 */
package com.belvarix.pelnotro.api.payment.carwash.request

data class StartCarWashRequest(
    val washpointNo: Int
)
