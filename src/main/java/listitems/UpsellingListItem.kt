package listitems

/** A row of the upselling options list. */
interface UpsellingListItem

/** The heading row above the options. */
class UpsellingHeaderItem : UpsellingListItem

/** An option row: name, description, price text (none for the active subscription), and what a click on it does. */
data class UpsellingOptionItem(
    val description: String?,
    val name: String,
    val price: String?,
    val onClick: () -> Unit,
) : UpsellingListItem
