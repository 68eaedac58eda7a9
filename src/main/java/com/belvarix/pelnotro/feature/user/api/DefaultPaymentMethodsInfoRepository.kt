/*
 * Fetches payment methods info for a country and turns it into PaymentMethodsInfo. Active card
 * tokens become PaymentCardToken entries, and the last used provider name becomes a PspSelector.
 * Missing card data or a missing provider name gives null, not an empty value. Errors from the
 * call or the mapping are rethrown as PaymentMethodsInfoFetchException, which wraps the cause.
 */
package com.belvarix.pelnotro.feature.user.api

import com.belvarix.pelnotro.feature.user.api.model.PaymentCardsModel
import com.belvarix.payment.cards.PaymentCardToken
import com.belvarix.payment.cards.PaymentCardType
import com.belvarix.payment.methods.PaymentMethodsInfo
import com.belvarix.payment.methods.PaymentMethodsInfoFetchException
import com.belvarix.payment.methods.PaymentMethodsInfoRepository
import com.priretia.payment.PspSelector
import io.reactivex.Single

class DefaultPaymentMethodsInfoRepository(
    private val userService: UserService
) : PaymentMethodsInfoRepository {

    override fun paymentMethodsInfo(country: String): Single<PaymentMethodsInfo> =
        userService.getPaymentMethodsInfo(country)
            .map { response ->
                PaymentMethodsInfo(
                    tokens = getTokens(
                        cardTokens = response.cardTokens
                    ),
                    lastUsedPaymentMethod = getPsp(psp = response.lastUsedPaymentProvider)
                )
            }
            .onErrorResumeNext { error ->
                Single.error(PaymentMethodsInfoFetchException(error))
            }

    /**
     * A null name stays null; any other name is resolved by PspSelector.fromName.
     */
    private fun getPsp(psp: String?): PspSelector? =
        psp?.let {
            PspSelector.fromName(name = psp)
        }

    /**
     * Null when cardTokens or its activeTokens is null, and an empty list when activeTokens is
     * empty. default and assignedToCws use whole-token equality, and each token's own provider is
     * resolved separately.
     */
    private fun getTokens(cardTokens: PaymentCardsModel?): MutableList<PaymentCardToken>? =
        cardTokens?.activeTokens
            ?.map {
                PaymentCardToken(
                    token = it.cardToken,
                    type = PaymentCardType.fromString(it.cardType),
                    lastDigits = it.lastFourDigits,
                    expiryYear = it.expiryYear,
                    expiryMonth = it.expiryMonth,
                    default = (it == cardTokens.defaultCardToken),
                    assignedToCws = (it == cardTokens.carWashSubscriptionCardToken),
                    paymentProvider = getPsp(it.paymentProvider)
                )
            }?.toMutableList()
}
