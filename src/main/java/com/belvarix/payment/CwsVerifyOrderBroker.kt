/*
 * Verifies a CWS payment by passing the id and out params unchanged to verifyPayment and returning
 * the result as an RxJava 1 Observable.
 */
package com.belvarix.payment

import com.belvarix.feature.cws.purchase.api.CwsPaymentService
import com.priretia.payment.api.VerifyReservedResponse

import rxinterop.toObservable

import rx.Observable

class CwsVerifyOrderBroker(
        private val paymentService: CwsPaymentService
) : PaymentVerifable {

    override fun verifyOrder(id: String, verifyOrderOutParams: Any): Observable<VerifyReservedResponse> {
        return paymentService.verifyPayment(id, verifyOrderOutParams).toObservable()
    }
}
