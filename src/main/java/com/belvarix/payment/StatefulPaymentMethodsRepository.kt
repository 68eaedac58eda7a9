/*
 * Builds the selectable payment descriptors for one country from the first configuration emission
 * and the stored payment-method info. get zips the two sources, and merge walks the configured
 * providers in order, gathers each one's descriptors from handlePsp, and maps the last used
 * selector to a Psp. There is no fallback, so an error from either source ends get's stream with
 * that error.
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

class StatefulPaymentMethodsRepository(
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
                // Only tokens whose provider is ADYEN become card descriptors, each carrying the
                // card built by toPaymentCard; when tokens is null, only the SDK entry remains.
                val cards = paymentMethodsInfo.tokens?.filter { it.paymentProvider == PspSelector.ADYEN }
                        ?.map { PaymentDescriptor(PaymentKey(Psp.Adyen, CreditCard(it.token)), it.toPaymentCard()) }
                        ?: emptyList()
                // The SDK entry always comes after the saved cards, e.g. one Adyen token gives
                // [card, SDK]; this return leaves handlePsp directly.
                return cards + PaymentDescriptor(PaymentKey(Psp.Adyen, Sdk()))

            }
            else -> {
                // Unsupported selectors, including UNKNOWN, are logged and add no descriptors.
                Logger.w("Not supported selector: $selector")
                emptyList()
            }
        }
    }

    private fun mapPspSelector(pspSelector: PspSelector?): Psp? {
        // A null or unsupported last-used selector becomes null in the result.
        return when(pspSelector) {
            PspSelector.MOBILE_PAY -> Psp.MobilePay
            PspSelector.ADYEN -> Psp.Adyen
            else -> null
        }
    }

    private fun merge(configuration: Configuration, paymentMethodsInfo: PaymentMethodsInfo): PaymentDescriptorsInfo {
        val mergedPaymentDescriptors: MutableList<PaymentDescriptor> = arrayListOf()
        val lastUsedPaymentMethod = mapPspSelector(paymentMethodsInfo.lastUsedPaymentMethod)
        // Descriptors follow the configuration order: [MOBILE_PAY, ADYEN] with no tokens gives
        // MobilePay SDK, then Adyen SDK. A duplicated selector adds its entries twice.
        configuration.paymentServiceProviders.forEach {
            mergedPaymentDescriptors.addAll(handlePsp(it, paymentMethodsInfo))
        }
        return PaymentDescriptorsInfo(mergedPaymentDescriptors, lastUsedPaymentMethod)
    }

    override fun get(): Observable<PaymentDescriptorsInfo> {
        // take(1) limits zip to at most one combined result, built from the first configuration
        // and the first info value.
        return Observable.zip(
                configRepo.getConfigurationObservable(countryCode).toObservable().take(1),
                infoRepo.paymentMethodsInfo(countryCode).toObservable(),
                BiFunction<Configuration, PaymentMethodsInfo, PaymentDescriptorsInfo> {
                    configuration, paymentMethodInfo -> merge(configuration, paymentMethodInfo)
                })
    }
}
