/*
 * Banner data filled by Gson, whose expiry string is turned into a Date only when it is first
 * requested.
 */
package com.belvarix.pelnotro.models

import com.belvarix.pelnotro.utils.DateParser
import logging.Logger
import java.util.Date
import com.google.gson.annotations.SerializedName

data class Banner(
    @SerializedName("linkPath") val linkUrl: String? = null,
    @SerializedName("imagePath") val imageUrl: String? = null,
    @SerializedName("expirationDate") val expiryDateString: String? = null,
    val productGroupId: String? = null
) {
    /**
     * Transient so that Gson skips this cache.
     */
    @Transient
    private var expirationDate: Date? = null

    fun getExpiryDate(): Date? {
        // Parses once and caches the result; if parsing throws, the error is logged, null is
        // returned and the next call tries again.
        if (expirationDate == null && expiryDateString != null) {
            try {
                expirationDate = DateParser.parse(expiryDateString)
            } catch (e: IllegalArgumentException) {
                Logger.instance.report(e)
            }
        }
        return expirationDate
    }
}
