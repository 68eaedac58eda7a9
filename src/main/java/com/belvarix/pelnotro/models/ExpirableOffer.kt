/*
 * Common display shape for vouchers and banners; converted vouchers never carry a product group,
 * converted banners never carry an expiry date.
 */
package com.belvarix.pelnotro.models

import java.util.Date

data class ExpirableOffer(
    val imageUrl: String?,
    val linkUrl: String?,
    val expiryDate: Date?,
    val productGroupId: String?
)

fun Voucher.toExpirableOffer() = ExpirableOffer(imageUrl, linkUrl, expiryDate, null)

fun Banner.toExpirableOffer() = ExpirableOffer(imageUrl, linkUrl, null, productGroupId)
