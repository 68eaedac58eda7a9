/*
 * Contracts the subscription promo page relies on; getTitle and getDescription return string
 * resource ids, not text.
 */
package cwspromo

/** Told when the user asks to see the subscription plans from the promo page. */
interface CheckPlansRequestedListener {
    fun onCheckPlansRequested()
}

/** The title and text (string resources) of the subscription promo page. */
interface CwsPromoDescriptionProvider {
    fun getTitle(): Int
    fun getDescription(): Int
}
