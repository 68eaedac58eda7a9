/*
 * Produces a header row followed by one row per purchase; a missing purchase list gives just the
 * header.
 */
package transactionitems

import com.belvarix.pelnotro.models.MonthlyPurchases
import java.math.BigDecimal
import java.text.DateFormatSymbols
import javax.inject.Inject

/**
 * Turns a month's purchases into list rows: a header with the month's spending, then one row per
 * purchase (merchant, date, amount).
 */
open class TransactionItemsFactory @Inject constructor() {

    open fun create(monthlyPurchases: MonthlyPurchases): List<TransactionItem> {
        val header = TransactionItem(
            title = monthName(monthlyPurchases.month) + " " + monthlyPurchases.year,
            subtitle = null,
            value = format(monthlyPurchases.amount, monthlyPurchases.currency),
            isHeader = true
        )
        // A purchase without a merchant falls back to its product group title.
        return listOf(header) + (monthlyPurchases.purchases ?: emptyList()).map { purchase ->
            TransactionItem(
                title = purchase.merchant ?: purchase.productGroupTitle ?: "",
                subtitle = purchase.purchaseDate,
                value = format(BigDecimal.valueOf(purchase.totalPurchaseAmount), purchase.currencyCode)
            )
        }
    }

    /**
     * Month 1 maps to index 0 of the default locale's month names, and a month outside the array,
     * such as 0, shows as its number.
     */
    protected fun monthName(month: Int): String =
        DateFormatSymbols.getInstance().months.getOrElse(month - 1) { month.toString() }

    /**
     * Rounds half up to two decimals and drops null parts; for example, 12.345 with EUR gives
     * 12.35 EUR, and a null value gives the unit alone.
     */
    protected fun format(value: BigDecimal?, unit: String?): String =
        listOfNotNull(value?.setScale(2, BigDecimal.ROUND_HALF_UP)?.toPlainString(), unit).joinToString(" ")
}
