/*
 * Verifies a new-card order by passing the id and out params unchanged to verifyNewCard and
 * returning the result as an RxJava 1 Observable.
 */
package com.belvarix.payment

import com.belvarix.pelnotro.feature.user.api.UserService
import com.priretia.payment.api.VerifyReservedResponse

import rxinterop.toRxJava1

import rx.Observable

class AdyenNewCreditCardVerifyOrderBroker(private val api: UserService) : PaymentVerifable {

    override fun verifyOrder(id: String, verifyOrderOutParams: Any): Observable<VerifyReservedResponse> {
        return api.verifyNewCard(id, verifyOrderOutParams).toRxJava1().toObservable()
    }


}
