/*
 * Builds one header and then one row per purchase with non-zero points. The header title is the
 * month name, a space and the year. The header subtitle is the points spent with a minus sign, and
 * its value the points earned with a plus sign.
 */
package r9

import com.belvarix.pelnotro.models.MonthlyPurchases
import transactionitems.TransactionItem
import transactionitems.TransactionItemsFactory
import java.math.BigDecimal
import javax.inject.Inject

/**
 * Turns a month's purchases into bonus rows: a header with the points earned and spent, then the
 * points of each purchase that earned any.
 */
class BonusTransactionItemsFactory @Inject constructor() : TransactionItemsFactory() {

    override fun create(monthlyPurchases: MonthlyPurchases): List<TransactionItem> {
        val header = TransactionItem(
            title = monthName(monthlyPurchases.month) + " " + monthlyPurchases.year,
            subtitle = "-" + format(monthlyPurchases.pointsSpent, null),
            value = "+" + format(monthlyPurchases.pointsEarned, null),
            isHeader = true
        )
        // Null purchases give the header alone. Example: purchases worth 0.0 and 12.5 points give
        // two items, the header and one row. Negative points are kept. A row's title falls back
        // from the merchant to the product group title, then to an empty string.
        return listOf(header) + (monthlyPurchases.purchases ?: emptyList())
            .filter { it.points != 0.0 }
            .map { purchase ->
                TransactionItem(
                    title = purchase.merchant ?: purchase.productGroupTitle ?: "",
                    subtitle = purchase.purchaseDate,
                    value = format(BigDecimal.valueOf(purchase.points), null)
                )
            }
    }
}
