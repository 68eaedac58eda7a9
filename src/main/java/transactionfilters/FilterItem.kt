package transactionfilters

/**
 * One choice of a filter row: its label, whether it is the current choice, and what picking it does.
 */
data class FilterItem(
    val label: String,
    val selected: Boolean,
    val onClick: () -> Unit
)
