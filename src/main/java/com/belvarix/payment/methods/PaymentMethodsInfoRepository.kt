/*
 * Supplies payment methods info for a given country as a single asynchronous Rx result.
 */
package com.belvarix.payment.methods

import io.reactivex.Single

interface PaymentMethodsInfoRepository {
    fun paymentMethodsInfo(country: String): Single<PaymentMethodsInfo>
}
