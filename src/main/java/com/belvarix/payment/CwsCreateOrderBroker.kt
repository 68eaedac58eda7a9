/*
 * Creates a CWS payment order by wrapping the order params fixed at construction and each call's
 * payment params in a CreateOrderRequest. The request is sent through createPaymentOrder.
 */
package com.belvarix.payment

import com.belvarix.feature.cws.purchase.api.CwsPaymentService

import rxinterop.toObservable

import okhttp3.ResponseBody

import rx.Observable

class CwsCreateOrderBroker(
        private val paymentService: CwsPaymentService,
        private val orderParams: Any
) : PaymentOrderable {

    override fun createOrder(paymentParams: Any): Observable<ResponseBody> {
        return paymentService.createPaymentOrder(CreateOrderRequest(orderParams, paymentParams)).toObservable()
    }

}
