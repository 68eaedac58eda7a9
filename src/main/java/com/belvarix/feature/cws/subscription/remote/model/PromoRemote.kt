/*
 * Holds a promotion's short and long descriptions, confirmation text, price and currency, each of
 * which may be null.
 */
package com.belvarix.feature.cws.subscription.remote.model

import com.dorronex.commons.proguard.Keep
import java.math.BigDecimal
import java.util.Currency

@Keep
data class PromoRemote(
    val shortDescription: String?,
    val longDescription: String?,
    val summaryConfirmation: String?,
    val price: BigDecimal?,
    val currency: Currency?
)
