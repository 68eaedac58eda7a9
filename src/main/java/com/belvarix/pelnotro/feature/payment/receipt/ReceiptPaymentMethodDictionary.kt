/*
 * Maps a payment method to an optional receipt drawable.
 */
package com.belvarix.pelnotro.feature.payment.receipt

import androidx.annotation.DrawableRes

interface ReceiptPaymentMethodDictionary {

    @DrawableRes
    fun getPaymentMethodResId(paymentMethod: String): Int?
}
