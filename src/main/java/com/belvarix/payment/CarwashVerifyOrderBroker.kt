/*
 * Verifies a car wash payment order by passing the id and out params unchanged to
 * verifyPaymentOrder and returning the result as an RxJava 1 Observable.
 */
package com.belvarix.payment

import com.belvarix.carwash.api.CarWashPaymentService
import com.priretia.payment.api.VerifyReservedResponse

import rxinterop.toObservable

import rx.Observable

class CarwashVerifyOrderBroker(private val paymentService: CarWashPaymentService) : PaymentVerifable {

    override fun verifyOrder(id: String, verifyOrderOutParams: Any): Observable<VerifyReservedResponse> {
        return paymentService.verifyPaymentOrder(id, verifyOrderOutParams).toObservable()
    }
}
