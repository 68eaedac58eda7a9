package money

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency

/** This amount as a price in the currency of [currencyCode], in the default locale's format. */
fun BigDecimal.format(currencyCode: String): String =
    NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance(currencyCode) }.format(this)
