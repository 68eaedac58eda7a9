/*
 * Supplies payment descriptor info as an RxJava Observable stream.
 */
package com.belvarix.feature.payment.methods

import com.belvarix.carwash.PaymentDescriptorsInfo
import io.reactivex.Observable

interface PaymentMethodsRepository {
    fun get(): Observable<PaymentDescriptorsInfo>
}
