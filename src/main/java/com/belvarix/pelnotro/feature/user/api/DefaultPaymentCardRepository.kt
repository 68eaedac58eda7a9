/*
 * Fetches the user's cards from UserService and maps each active token to a PaymentCard. A card is
 * flagged as default or assignedToCws when its token equals defaultCardToken or
 * carWashSubscriptionCardToken. Any failure from the call or the mapping comes out as
 * CardsNotFetchedException, which wraps the cause.
 */
package com.belvarix.pelnotro.feature.user.api

import com.belvarix.payment.cards.CardsNotFetchedException
import com.belvarix.payment.cards.PaymentCard
import com.belvarix.payment.cards.PaymentCardRepository
import com.belvarix.payment.cards.PaymentCardType
import io.reactivex.Single

class DefaultPaymentCardRepository(private val userService: UserService) : PaymentCardRepository {

    /**
     * Gets all active cards.
     */
    override fun getCards(): Single<List<PaymentCard>> =
        fetchCardsFromService()

    private fun fetchCardsFromService() =
        userService.getCards()
            .map { model ->
                model.activeTokens.map {
                    PaymentCard(
                        token = it.cardToken,
                        type = PaymentCardType.fromString(it.cardType),
                        lastDigits = it.lastFourDigits,
                        expiryYear = it.expiryYear,
                        expiryMonth = it.expiryMonth,
                        default = it == model.defaultCardToken,
                        assignedToCws = it == model.carWashSubscriptionCardToken
                    )
                }
            }
            .onErrorResumeNext { error ->
                Single.error(CardsNotFetchedException(error))
            }
}
