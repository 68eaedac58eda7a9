/*
 * Maps each card, in order, to a row holding its type name resource and a remove action. The
 * action is a closure over that one card, so picking a row sends exactly that card to
 * requestRemove.
 */
package cardlist

import androidx.annotation.StringRes
import cardtypes.CardTypeDictionary
import com.belvarix.payment.cards.PaymentCard
import paymentcards.PaymentCardsViewModel
import javax.inject.Inject

/**
 * Turns the user's cards into rows of the card list; picking a row asks the screen's view model
 * to remove that card.
 */
class CardItemsFactory @Inject constructor(
    private val cardTypeDictionary: CardTypeDictionary,
    private val viewModel: PaymentCardsViewModel,
) {

    fun createItems(cards: List<PaymentCard>): List<CardItem> =
        cards.map { card ->
            CardItem(card, cardTypeDictionary.nameRes(card.type)) { viewModel.requestRemove(card) }
        }

    /** One row: the card, the name of its type, and what picking it does. */
    class CardItem(
        val card: PaymentCard,
        @StringRes val typeNameRes: Int,
        val onPicked: () -> Unit,
    )
}
