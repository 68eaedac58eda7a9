package com.belvarix.feature.transactions.remote.model

import com.dorronex.commons.proguard.Keep
import java.math.BigDecimal
import java.util.Currency

/**
 * Summary of a carwash subscription transaction list
 *
 * @param currency currency of the costs summary
 * @param totalAmount summary of all transaction costs
 * @param washes number of washes
 */
@Keep
data class SummaryRemote(
    val currency: Currency? = null,
    val totalAmount: BigDecimal? = null,
    val washes: Int? = null,
)
