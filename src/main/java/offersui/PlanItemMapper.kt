/*
 * Builds an offers-list row from a domain plan. The price is formatted with its currency into a
 * per-month string, and the promotion's short text is used when a promotion exists.
 */
package offersui

import android.content.Context
import com.belvarix.feature.cws.subscription.domain.model.CwsPlan
import com.dorronex.android.R
import money.format
import planslist.Plan
import planslist.PlanItem

/** Turns a plan into its row of the offers list: name, monthly price, promotion; a click hands the plan to [onClick]. */
class PlanItemMapper(private val context: Context, private val onClick: (CwsPlan) -> Unit) {

    fun map(plan: CwsPlan): Plan = PlanItem(
        name = plan.name,
        price = context.getString(R.string.cws_plan_price_per_month, plan.price.value.format(plan.price.currency.currencyCode)),
        promo = plan.promo?.shortDescription,
        onClick = { onClick(plan) },
    )
}

