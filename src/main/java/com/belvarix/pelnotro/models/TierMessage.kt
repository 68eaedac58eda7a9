/*
 * Pairs an optional tier message text with a type string; the companion holds four known type
 * values to compare against.
 */
package com.belvarix.pelnotro.models

import androidx.annotation.Keep

@Keep
data class TierMessage(
    val message: String?,
    val type: String
) {
    companion object {
        const val TYPE_FUEL = "FUEL"
        const val TYPE_PRODUCT = "PRODUCT"
        const val TYPE_ADVICE = "ADVICE"
        const val TYPE_EXPIRATION = "EXPIRATION"
    }
}
