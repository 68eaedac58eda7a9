/*
 * Formats an amount in the default locale's number style with as many decimals as the currency
 * defines.
 */
package nb

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Currency

/** The amount with two decimals followed by the given currency code, e.g. "50.00 DKK". */
fun BigDecimal.formatWithCurrency(currencyCode: String): String {
    val format = NumberFormat.getNumberInstance().apply {
        // A currency with no defined fraction digits reports -1, hence the clamp to zero.
        minimumFractionDigits = Currency.getInstance(currencyCode).defaultFractionDigits.coerceAtLeast(0)
        maximumFractionDigits = minimumFractionDigits
    }
    // Rounding before formatting makes it half-up; e.g. 12.345 in a two-decimal currency becomes
    // 12.35.
    return "${format.format(setScale(format.maximumFractionDigits, RoundingMode.HALF_UP))} $currencyCode"
}
