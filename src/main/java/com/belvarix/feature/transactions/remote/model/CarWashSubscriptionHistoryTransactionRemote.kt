package com.belvarix.feature.transactions.remote.model

import com.dorronex.commons.proguard.Keep
import java.math.BigDecimal
import java.util.Currency

/**
 * Represent a transaction on the carwash subscription histroy
 * @param siteName site name of the transaction
 * @param currency currency of the transaction
 * @param amount amount of the transaction
 * @param vatAmount amount corresposnding to amount on which VAT was added
 * @param productName name of the product
 * @param transactionTimestamp transaction timestamp
 * @param type type of the transaction
 * @param paymentMethod transaction payment method
 * @param seller transaction seller
 */
@Keep
data class CarWashSubscriptionHistoryTransactionRemote(
    val siteName: String? = null,
    val currency: Currency? = null,
    val amount: BigDecimal? = null,
    val vatAmount: BigDecimal? = null,
    val productName: String? = null,
    val transactionTimestamp: String? = null,
    val type: String? = null,
    val paymentMethod: String? = null,
    val seller: SellerRemote?,
)
