/*
 * Maps each card to a row, in the same order, and takes removability from the card's own
 * isUnlinkable flag.
 */
package loyaltycardlist

import com.belvarix.pelnotro.models.PaymentCard

/** Turns the member's cards into the rows of the card list. */
class LoyaltyCardItemsFactory {

    /** One row of the list: [card], and whether the user may unlink it. */
    data class LoyaltyCardItem(val card: PaymentCard, val removable: Boolean)

    fun create(cards: List<PaymentCard>): List<LoyaltyCardItem> =
        cards.map { LoyaltyCardItem(it, it.isUnlinkable) }
}
