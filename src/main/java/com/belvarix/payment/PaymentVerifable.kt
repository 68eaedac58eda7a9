/*
 * Verifies an order by id with untyped parameters and emits a VerifyReservedResponse on an RxJava
 * 1 Observable.
 */
package com.belvarix.payment

import com.priretia.payment.api.VerifyReservedResponse
import rx.Observable

interface PaymentVerifable {
    fun verifyOrder(id: String, verifyOrderOutParams: Any): Observable<VerifyReservedResponse>
}
