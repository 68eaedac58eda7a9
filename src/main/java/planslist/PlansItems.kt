package planslist

/** A row of the plans list: a [PlanItem] or one of the header, footer and spacer rows. */
typealias Plan = Any

/** The heading row above the plans. */
class PlansHeaderItem

/** The row with the link to the sites that offer subscriptions. */
class PlansFooterItem

/** Empty space closing the list. */
class PlansSpacerItem

/** A plan as the list shows it: name, price text, promotion text, and what a click on it does. */
data class PlanItem(
    val name: String,
    val price: String,
    val promo: String?,
    val onClick: () -> Unit,
)
