/*
 * Creates a new-card order by wrapping the order params fixed at construction and each call's
 * payment params in a CreateOrderRequest. The request goes to openNewCardSession, and the result
 * comes back as an RxJava 1 Observable.
 */
package com.belvarix.payment

import com.belvarix.pelnotro.feature.user.api.UserService

import rxinterop.toRxJava1

import okhttp3.ResponseBody

import rx.Observable

/**
 * payment + order
 */
class AdyenNewCreditCardCreateOrderBroker(private val api: UserService,
                                          private val orderParams: Any) : PaymentOrderable {

    override fun createOrder(paymentParams: Any): Observable<ResponseBody> {
        return api.openNewCardSession(CreateOrderRequest(orderParams, paymentParams)).toRxJava1().toObservable()
    }


}
