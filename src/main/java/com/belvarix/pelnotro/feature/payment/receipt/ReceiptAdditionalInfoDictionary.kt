/*
 * Maps a payment method to an optional receipt info string.
 */
package com.belvarix.pelnotro.feature.payment.receipt

import androidx.annotation.StringRes

interface ReceiptAdditionalInfoDictionary {

    @StringRes
    fun getAdditionalInfoResId(paymentMethod: String): Int?
}
