/*
 * Holds the verification outcome, which both Jackson and Gson map to each constant's own name.
 */
package com.priretia.payment.api

import com.fasterxml.jackson.annotation.JsonProperty
import com.google.gson.annotations.SerializedName

enum class PaymentVerificationStatus {
    @JsonProperty("AUTHORIZED") @SerializedName("AUTHORIZED") AUTHORIZED,
    @JsonProperty("UNAUTHORIZED") @SerializedName("UNAUTHORIZED") UNAUTHORIZED
}
