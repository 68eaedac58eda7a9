/*
 * Turns the saved Adyen cards into payment descriptors, each keyed by its token, and adds one
 * Adyen SDK descriptor. The list is wrapped in a PaymentDescriptorsInfo. No configuration is read,
 * and a card-loading error reaches subscribers unchanged.
 */
package com.belvarix.payment

import com.belvarix.carwash.PaymentDescriptor
import com.belvarix.carwash.PaymentDescriptorsInfo
import com.belvarix.feature.payment.methods.PaymentMethodsRepository
import com.belvarix.payment.arch.CreditCard
import com.belvarix.payment.arch.PaymentKey
import com.belvarix.payment.arch.Psp
import com.belvarix.payment.arch.Sdk
import com.belvarix.payment.cards.PaymentCardRepository
import io.reactivex.Observable

class StatefulAdyenPaymentMethodsRepository(
        private val cardRepo: PaymentCardRepository) : PaymentMethodsRepository {

    override fun get(): Observable<PaymentDescriptorsInfo> {
        // An empty card list still yields [SDK], while two cards give [card, card, SDK].
        return cardRepo.getCards()
                .map { it.map { PaymentDescriptor(PaymentKey(Psp.Adyen, CreditCard(it.token)), it) } + PaymentDescriptor(PaymentKey(Psp.Adyen, Sdk())) }
                .map { PaymentDescriptorsInfo(it) }
                .toObservable()
    }
}
