/*
 * Holds an amount in a currency and prints it with the device locale's currency format.
 */
package com.dorronex.commons.money

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency

/**
 * Generic wrapper of an amount in a currency.
 */
data class Money(
    val amount: BigDecimal,
    val currency: Currency
) {

    /**
     * Currency.getInstance throws IllegalArgumentException for an unknown currency code.
     */
    constructor(amount: BigDecimal, currency: String) : this(amount, Currency.getInstance(currency))

    override fun toString(): String {
        val formatter = NumberFormat.getCurrencyInstance()
        formatter.currency = currency
        return formatter.format(amount)
    }
}
