/*
 * Both events carry no arguments, so the host supplies any context itself.
 */
package cwshold

/** What the promo holder's subscription pages ask of their host: open the subscription's details, or the payment card. */
interface SubscriptionHoldListener {
    fun launch()
    fun onGotoCardClicked()
}
