/*
 * Builds payment descriptors from the first configuration emission and the cards in cardRepo. get
 * flattens the configured providers, drops UNKNOWN, expands each one through handlePsp into a
 * stream of descriptors, and collects them into one PaymentDescriptorsInfo with no last-used
 * method.
 */
package com.belvarix.payment

import com.belvarix.carwash.PaymentDescriptor
import com.belvarix.carwash.PaymentDescriptorsInfo
import com.belvarix.pelnotro.configuration.repositories.ConfigurationRepository
import com.belvarix.feature.payment.methods.PaymentMethodsRepository
import com.belvarix.payment.arch.CreditCard
import com.belvarix.payment.arch.PaymentKey
import com.belvarix.payment.arch.Psp
import com.belvarix.payment.arch.Sdk
import com.belvarix.payment.cards.PaymentCardRepository
import com.priretia.payment.PspSelector
import rxinterop.toObservable
import io.reactivex.Observable

class PaymentMethodsRepositoryImpl(
        private val country: String,
        private val configRepo: ConfigurationRepository,
        private val cardRepo: PaymentCardRepository) : PaymentMethodsRepository {

    /**
     * Handle payment service provider specific type
     */
    private fun handlePsp(cardRepo: PaymentCardRepository, selector: PspSelector): Observable<PaymentDescriptor> {
        // Any selector other than ADYEN or MOBILE_PAY throws IllegalStateException; get filters
        // out UNKNOWN first, and a throw here reaches get's subscriber as an error.
        return when (selector) {
            // Each saved card becomes a CreditCard descriptor keyed by its token. A card-loading
            // error is turned into an empty stream, but the SDK descriptor is merged in
            // afterwards, so ADYEN always yields at least that entry.
            PspSelector.ADYEN -> cardRepo.getCards()
                    .toObservable()
                    .map {
                        it.map {
                            PaymentDescriptor(PaymentKey(Psp.Adyen, CreditCard(it.token)), it)
                        }
                    }
                    .flatMapIterable { it }
                    .onErrorResumeNext { _: Throwable -> Observable.empty() }
                    .mergeWith(Observable.just(PaymentDescriptor(PaymentKey(Psp.Adyen, Sdk()))))
            PspSelector.MOBILE_PAY ->
                Observable.just(PaymentDescriptor(PaymentKey(Psp.MobilePay, Sdk())))
            else -> throw IllegalStateException("Unknown PSP selector")
        }
    }

    override fun get(): Observable<PaymentDescriptorsInfo> {
        return configRepo.getConfigurationObservable(country)
                .toObservable()
                .take(1)
                .map { it.paymentServiceProviders }
                .flatMapIterable { it }
                .filter { it != PspSelector.UNKNOWN }
                .flatMap { handlePsp(cardRepo, it) }
                .toList()
                .map { PaymentDescriptorsInfo(it) }
                .toObservable()
    }
}
