/*
 * Creates a car wash payment order by wrapping the order params fixed at construction and each
 * call's payment params in a CreateOrderRequest. The request is sent through createPaymentOrder.
 */
package com.belvarix.payment

import com.belvarix.carwash.api.CarWashPaymentService

import rxinterop.toObservable

import okhttp3.ResponseBody

import rx.Observable

class CarwashCreateOrderBroker(private val paymentService: CarWashPaymentService,
                               private val orderParams: Any) : PaymentOrderable {

    override fun createOrder(paymentParams: Any): Observable<ResponseBody> {
        return paymentService.createPaymentOrder(CreateOrderRequest(orderParams, paymentParams)).toObservable()
    }

}
