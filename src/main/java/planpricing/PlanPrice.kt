/*
 * Holds a price and shows it through money.format, using the currency's ISO code.
 */
package planpricing

import money.format
import java.math.BigDecimal
import java.util.Currency

/**
 * The price of a plan or an upsell option in its currency; its text is the price as shown.
 */
data class PlanPrice(val value: BigDecimal, val currency: Currency) {
    override fun toString() = value.format(currency.currencyCode)
}
