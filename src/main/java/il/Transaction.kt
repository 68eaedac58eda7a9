package il

/** One row of a transactions list: what was bought, where and when, its price, and what tapping it does. */
data class Transaction(
    val title: String,
    val subtitle: String,
    val value: String,
    val onClick: () -> Unit
)
