/*
 * Closed set of authentication payloads, each serialized as one named field for both Jackson and
 * Gson. Fingerprint and Challenge each carry a single string. RedirectShopper nests an object with
 * MD and PaRes fields.
 */
package com.priretia.payment.fuel.api.request

import com.fasterxml.jackson.annotation.JsonProperty

import com.google.gson.annotations.SerializedName

sealed class AuthenticationResult {
    companion object {
        const val FingerprintResult = "fingerprintResult"
        const val ChallengeResult = "challengeResult"
        const val RedirectShopperResult = "redirectShopperResult"
    }

    class Fingerprint(@JsonProperty(FingerprintResult) @SerializedName(FingerprintResult) val result: String) : AuthenticationResult()

    class Challenge(@JsonProperty(ChallengeResult) @SerializedName(ChallengeResult) val result: String) : AuthenticationResult()

    class RedirectShopper(@JsonProperty(RedirectShopperResult) @SerializedName(RedirectShopperResult) val result: Result) : AuthenticationResult() {
        /**
         * Convenience constructor that builds the nested Result from the two strings.
         */
        constructor(MD: String, pares: String) : this(Result(MD, pares))

        class Result(md: String, pares: String) {
            // The annotations target the getters for Jackson; Gson reads the backing fields, whose
            // names already equal the serialized names MD and PaRes.
            @get:JsonProperty("MD") @get:SerializedName("MD") val MD: String = md
            @get:JsonProperty("PaRes") @get:SerializedName("PaRes") val PaRes: String = pares
        }
    }
}
