package com.belvarix.feature.cwc.upsell

import com.dorronex.commons.proguard.Keep

import java.math.BigDecimal

/**
 * Parameters of an upsell order
 *
 * @property currency             Currency code
 * @property totalValue           The total value of the transaction.
 * @property siteId               The site id where the transaction happened
 */
@Keep
data class UpsellOrderParams(
    val articleNo: String,
    val currency: String,
    val totalValue: BigDecimal,
    val siteId: Long
)
