package com.priretia.payment.api

import com.fasterxml.jackson.annotation.JsonProperty
import vq.c_2

/**
 * Each constant has a JSON name and a second annotation, both equal to the constant's name.
 */
enum class PaymentVerificationStatus {
    @JsonProperty("AUTHORIZED") @c_2("AUTHORIZED") AUTHORIZED,
    @JsonProperty("UNAUTHORIZED") @c_2("UNAUTHORIZED") UNAUTHORIZED
}
