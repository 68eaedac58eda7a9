/*
 * Declares one operation that delivers the card list asynchronously, as a single RxJava success
 * value or an error.
 */
package com.belvarix.payment.cards

import io.reactivex.Single

interface PaymentCardRepository {
    fun getCards(): Single<List<PaymentCard>>
}
