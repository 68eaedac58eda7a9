/*
 * Describes one upselling option from the consumption-details response: article number, texts,
 * index, price, currency and type, each nullable.
 */
package com.belvarix.feature.cwc.remote.model

import com.dorronex.commons.proguard.Keep

import java.math.BigDecimal
import java.util.Currency

@Keep
data class UpsellingOptionRemote(
        val articleNo: String?,
        val description: String?,
        val name: String?,
        val index: Long?,
        val price: BigDecimal?,
        val currency: Currency?,
        val type: String?
)
