/*
 * Creates an order from untyped parameters and returns the raw OkHttp response body on an RxJava 1
 * Observable.
 */
package com.belvarix.payment

import okhttp3.ResponseBody
import rx.Observable

interface PaymentOrderable {
    fun createOrder(paymentParams: Any): Observable<ResponseBody>
}
