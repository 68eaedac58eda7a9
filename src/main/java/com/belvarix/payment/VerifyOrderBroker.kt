/*
 * Implements PaymentVerifable by forwarding the order id and out-params to the payment service's
 * verify call, applying subscribeDefault to the returned Observable.
 */
package com.belvarix.payment

import com.priretia.payment.api.VerifyReservedResponse
import com.priretia.payment.fuel.api.PaymentService
import reactive.subscribeDefault
import rx.Observable

class VerifyOrderBroker(private val paymentService: PaymentService): PaymentVerifable{


    override fun verifyOrder(id: String, verifyOrderOutParams:Any): Observable<VerifyReservedResponse> {
        return paymentService.verifyPaymentOrder(id, verifyOrderOutParams).subscribeDefault()
    }
}
