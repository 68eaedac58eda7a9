/*
 * Holds a parsed payment card, with expiry split into separate month and year integers; all fields
 * may be null.
 */
package com.belvarix.feature.cws.subscription.remote.model

import com.dorronex.commons.proguard.Keep

@Keep
data class CardRemote(
    val cardToken: String?,
    val cardType: String?,
    val expiryMonth: Int?,
    val expiryYear: Int?,
    val lastFourDigits: String?,
    val warnings: List<String>?
)
