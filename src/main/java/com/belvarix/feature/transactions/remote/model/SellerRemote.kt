package com.belvarix.feature.transactions.remote.model

import com.dorronex.commons.proguard.Keep

/**
 * Represent the transaction seller
 *
 * @param name seller's name
 * @param address seller's address
 * @param organizationNumber seller's organization number
 * @param vatRegistryNumber seller's VAT registry number
 */
@Keep
data class SellerRemote(
    val name: String,
    val address: String,
    val organizationNumber: String,
    val vatRegistryNumber: String?,
)
