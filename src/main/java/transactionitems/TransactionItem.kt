package transactionitems

/**
 * One row of a transactions list: a month header with totals, or a purchase.
 */
data class TransactionItem(
    val title: String,
    val subtitle: String?,
    val value: String,
    val isHeader: Boolean = false
)
