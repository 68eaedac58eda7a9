package com.belvarix.pelnotro.feature.user.api

import com.belvarix.pelnotro.feature.user.api.model.PaymentCardsModel
import com.belvarix.payment.cards.PaymentCardToken
import com.belvarix.payment.cards.PaymentCardType
import com.belvarix.payment.methods.PaymentMethodsInfo
import com.belvarix.payment.methods.PaymentMethodsInfoFetchException
import com.belvarix.payment.methods.PaymentMethodsInfoRepository
import com.priretia.payment.PspSelector
import io.reactivex.Single

/**
 * Builds payment methods info for one country from the user service response.
 */
class DefaultPaymentMethodsInfoRepository(
    private val userService: UserService
) : PaymentMethodsInfoRepository {

    override fun paymentMethodsInfo(country: String): Single<PaymentMethodsInfo> =
        userService.getPaymentMethodsInfo(country)
            .map { response ->
                PaymentMethodsInfo(
                    paymentCardTokens = getTokens(
                        cardTokens = response.cardTokens
                    ),
                    lastUsedPaymentProvider = getPsp(psp = response.lastUsedPaymentProvider)
                )
            }
            .onErrorResumeNext { error ->
                Single.error(PaymentMethodsInfoFetchException(error))
            }

    /**
     * A null provider name stays null instead of being passed to PspSelector.
     */
    private fun getPsp(psp: String?): PspSelector? =
        psp?.let {
            PspSelector.fromString(psp = psp)
        }

    /**
     * Returns null, not an empty list, when the response has no card tokens or no activeTokens.
     */
    private fun getTokens(cardTokens: PaymentCardsModel?): List<PaymentCardToken>? =
        cardTokens?.activeTokens
            ?.map {
                // Each token keeps its own provider, separate from the last used provider on the
                // response.
                PaymentCardToken(
                    cardToken = it.cardToken,
                    cardType = PaymentCardType.fromString(it.cardType),
                    lastFourDigits = it.lastFourDigits,
                    expiryYear = it.expiryYear,
                    expiryMonth = it.expiryMonth,
                    isDefault = (it == cardTokens.defaultCardToken),
                    usedForCarWash = (it == cardTokens.carWashSubscriptionCardToken),
                    psp = getPsp(it.paymentProvider)
                )
            }
}
