/*
 * Creates a payment order through PaymentService by wrapping the stored order params and each
 * call's payment params in a CreateOrderRequest. The result is returned as an RxJava 1 Observable.
 */
package com.belvarix.payment

import com.priretia.payment.fuel.api.PaymentService

import rxinterop.toObservable

import okhttp3.ResponseBody

import rx.Observable

internal class CreateOrderBroker(private val paymentService: PaymentService,
                                 private val orderParams: Any) : PaymentOrderable {

    override fun createOrder(paymentParams: Any): Observable<ResponseBody> {
        return paymentService.createPaymentOrder(CreateOrderRequest(orderParams, paymentParams)).toObservable()
    }


}
