/*
 * Builds the Adyen payment options from the saved cards. Each card gets one descriptor, keyed by
 * its token and carrying the card, in the order the repository gives. A single Sdk descriptor
 * always comes last.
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

class AdyenPaymentMethodsRepository(
    private val cardRepo: PaymentCardRepository,
) : PaymentMethodsRepository {

    override fun get(): Observable<PaymentDescriptorsInfo> {
        return cardRepo.getCards().map { cards ->
            cards.map {
                PaymentDescriptor(
                    PaymentKey(Psp.Adyen, CreditCard(it.token)),
                    it,
                )
            } + PaymentDescriptor(PaymentKey(Psp.Adyen, Sdk()))
        }.onErrorReturn {
            // When loading the cards fails, the list still holds the Sdk entry. The stream then
            // emits a one-item list instead of an error.
            listOf(PaymentDescriptor(PaymentKey(Psp.Adyen, Sdk())))
        }
            .map { PaymentDescriptorsInfo(it) }
            .toObservable()
    }
}
