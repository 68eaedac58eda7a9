package com.belvarix.pelnotro.feature.user.api

import com.belvarix.payment.cards.CardsNotFetchedException
import com.belvarix.payment.cards.PaymentCard
import com.belvarix.payment.cards.PaymentCardRepository
import com.belvarix.payment.cards.PaymentCardType
import io.reactivex.Single

/**
 * Maps the user service's card tokens into payment cards and wraps any failure.
 */
class DefaultPaymentCardRepository(private val userService: UserService) : PaymentCardRepository {

    /**
     * Gets all active cards.
     */
    override fun getCards(): Single<List<PaymentCard>> =
        fetchCardsFromService()

    /**
     * An empty activeTokens list yields an empty card list rather than an error.
     */
    private fun fetchCardsFromService() =
        userService.getCards()
            .map { model ->
                model.activeTokens.map {
                    // Default and car wash flags use whole-token equality, so every field must
                    // match, not just the token string.
                    PaymentCard(
                        cardToken = it.cardToken,
                        cardType = PaymentCardType.fromString(it.cardType),
                        lastFourDigits = it.lastFourDigits,
                        expiryYear = it.expiryYear,
                        expiryMonth = it.expiryMonth,
                        isDefault = it == model.defaultCardToken,
                        usedForCarWash = it == model.carWashSubscriptionCardToken
                    )
                }
            }
            .onErrorResumeNext { error ->
                Single.error(CardsNotFetchedException(error))
            }
}
