/*
 * Delegates ordinary plan rows to an inner PlansAdapter fed with the same list. It draws
 * single-wash rows itself in the plan card layout, whose layout id doubles as their view type.
 */
package offersui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronex.android.R
import money.format
import planslist.Plan
import planslist.PlansAdapter

/** The plans list rows of [PlansAdapter] plus a [PlanPriceItem] row for a single wash. */
class OffersAdapter : RecyclerView.Adapter<PlansAdapter.Holder>() {

    /**
     * Never attached to a RecyclerView; it only creates holders and binds the other rows by
     * position.
     */
    private val plansAdapter = PlansAdapter()
    private var items: List<Plan> = emptyList()

    fun setOnLinkClickListener(listener: (View) -> Unit) {
        plansAdapter.setOnSitesLinkClickListener(listener)
    }

    fun setData(data: List<Plan>) {
        items = data
        // The inner adapter gets the full list, single-wash rows included, so positions match when
        // delegating.
        plansAdapter.setData(data)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) =
        if (items[position] is PlanPriceItem) R.layout.cws_plan_item else plansAdapter.getItemViewType(position)

    /**
     * Every holder, the single-wash one included, comes from the inner adapter; the lookups below
     * rely on its holder having the cws_plan_item views.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = plansAdapter.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: PlansAdapter.Holder, position: Int) {
        // Any other item falls through to the inner adapter at the same position.
        val item = items[position] as? PlanPriceItem ?: return plansAdapter.onBindViewHolder(holder, position)
        val view = holder.itemView
        view.findViewById<TextView>(R.id.cwsPlanName).setText(R.string.cwc_single_wash)
        view.findViewById<TextView>(R.id.cwsPlanPrice).text =
            view.context.getString(R.string.cwc_single_wash_price_from, item.price.value.format(item.price.currency.currencyCode))
        view.findViewById<TextView>(R.id.cwsPlanPromo).visibility = View.GONE
        view.setOnClickListener { item.onClick() }
    }
}
