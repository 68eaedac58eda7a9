/*
 * Builds the selectable payment descriptors for one country by combining the first configuration
 * emission with the stored payment-method info. get zips the two sources and falls back to
 * defaults when either one fails. merge then walks the configured providers in order, asks
 * handlePsp for each provider's descriptors, and maps the last used selector to a Psp. No state is
 * kept between calls to get.
 */
package com.belvarix.payment

import com.belvarix.carwash.PaymentDescriptor
import com.belvarix.carwash.PaymentDescriptorsInfo
import com.belvarix.pelnotro.configuration.Configuration
import com.belvarix.pelnotro.configuration.repositories.ConfigurationRepository
import com.belvarix.feature.payment.methods.PaymentMethodsRepository
import com.belvarix.payment.arch.CreditCard
import com.belvarix.payment.arch.PaymentKey
import com.belvarix.payment.arch.Psp
import com.belvarix.payment.arch.Sdk
import com.belvarix.payment.cards.toPaymentCard
import com.belvarix.payment.methods.PaymentMethodsInfo
import com.belvarix.payment.methods.PaymentMethodsInfoRepository
import com.priretia.payment.PspSelector
import logging.Logger
import rxinterop.toObservable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class DefaultPaymentMethodsRepository(
        private val countryCode: String,
        private val configRepo: ConfigurationRepository,
        private val infoRepo: PaymentMethodsInfoRepository) : PaymentMethodsRepository {

    /**
     * Handle payment service provider specific type
     */
    private fun handlePsp(selector: PspSelector, paymentMethodsInfo: PaymentMethodsInfo): List<PaymentDescriptor> {
        return when (selector) {
            PspSelector.MOBILE_PAY ->
                listOf(PaymentDescriptor(PaymentKey(Psp.MobilePay, Sdk())))
            PspSelector.ADYEN -> {
                // Only tokens whose provider is ADYEN become card descriptors; when tokens is
                // null, no cards are produced and the result is just the SDK entry.
                val cards = paymentMethodsInfo.tokens?.filter { it.paymentProvider == PspSelector.ADYEN }
                        ?.map { PaymentDescriptor(PaymentKey(Psp.Adyen, CreditCard(it.token)), it.toPaymentCard()) }
                        ?: emptyList()
                // The SDK entry goes after the saved cards, so two Adyen tokens give [card, card,
                // SDK]; this return leaves handlePsp directly.
                return cards + PaymentDescriptor(PaymentKey(Psp.Adyen, Sdk()))

            }
            else -> {
                // Selectors other than MOBILE_PAY and ADYEN add nothing and only log, so they
                // never fail the merge.
                Logger.w("Not supported selector: $selector")
                emptyList()
            }
        }
    }

    private fun mapPspSelector(pspSelector: PspSelector?): Psp? {
        // A null or unsupported last-used selector maps to null.
        return when(pspSelector) {
            PspSelector.MOBILE_PAY -> Psp.MobilePay
            PspSelector.ADYEN -> Psp.Adyen
            else -> null
        }
    }

    private fun merge(configuration: Configuration, paymentMethodsInfo: PaymentMethodsInfo): PaymentDescriptorsInfo {
        val mergedPaymentDescriptors: MutableList<PaymentDescriptor> = arrayListOf()
        val lastUsedPaymentMethod = mapPspSelector(paymentMethodsInfo.lastUsedPaymentMethod)
        // Output order follows the configuration order, and a selector listed twice adds its
        // descriptors twice; for example, [ADYEN, MOBILE_PAY] with one Adyen token gives card,
        // Adyen SDK, MobilePay SDK.
        configuration.paymentServiceProviders.forEach {
            mergedPaymentDescriptors.addAll(handlePsp(it, paymentMethodsInfo))
        }
        return PaymentDescriptorsInfo(mergedPaymentDescriptors, lastUsedPaymentMethod)
    }

    override fun get(): Observable<PaymentDescriptorsInfo> {
        // take(1) limits zip to at most one result; errors are replaced by
        // Configuration.createDefault() or an empty PaymentMethodsInfo, so neither source can fail
        // get.
        return Observable.zip(
                configRepo.getConfigurationObservable(countryCode).toObservable().take(1).onErrorReturn { Configuration.createDefault() },
                infoRepo.paymentMethodsInfo(countryCode).onErrorReturn { PaymentMethodsInfo() }.toObservable(),
                BiFunction<Configuration, PaymentMethodsInfo, PaymentDescriptorsInfo> {
                    configuration, paymentMethodInfo -> merge(configuration, paymentMethodInfo)
                })
    }
}
