/*
 * Keeps one amount per country key, splitting Money into its value and currency code on save and
 * rebuilding it on read.
 */
package fuelpreset

import com.dorronex.commons.money.Money
import java.math.BigDecimal

/** The fuel reservation amount that the user last chose, per country. */
class FuelPresetPerCountry(private val amounts: MutableMap<String, Amount> = linkedMapOf()) {

    class Amount(val value: BigDecimal, val currency: String)

    fun setAmount(country: String, amount: Money) {
        amounts[country] = Amount(amount.amount, amount.currency.currencyCode)
    }

    /**
     * Null when nothing was saved for the country; a later setAmount replaces the earlier one.
     */
    fun getAmount(country: String): Money? = amounts[country]?.let { Money(it.value, it.currency) }
}
