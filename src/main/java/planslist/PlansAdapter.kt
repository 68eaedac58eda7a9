/*
 * Renders the plans list from mixed row objects. Each row's layout resource id doubles as its view
 * type, so onCreateViewHolder inflates that id directly. Plan rows bind their texts and click
 * action. The footer row forwards clicks to the sites-link listener. Header and spacer rows bind
 * nothing.
 */
package planslist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronex.android.R

/** Adapter of the subscription plans list: header, sites link, one row per [PlanItem], spacer. */
class PlansAdapter : RecyclerView.Adapter<PlansAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private var items: List<Plan> = emptyList()
    private var onSitesLinkClick: ((View) -> Unit)? = null

    fun setOnSitesLinkClickListener(listener: (View) -> Unit) {
        onSitesLinkClick = listener
    }

    fun setData(data: List<Plan>) {
        items = data
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * Any row that is not a header, footer or plan, PlansSpacerItem included, gets the spacer
     * layout.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is PlansHeaderItem -> R.layout.cws_plans_header_item
        is PlansFooterItem -> R.layout.cws_plans_footer_item
        is PlanItem -> R.layout.cws_plan_item
        else -> R.layout.cws_plans_spacer_item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val view = holder.itemView
        when (val item = items[position]) {
            is PlansFooterItem -> view.setOnClickListener { onSitesLinkClick?.invoke(it) }
            is PlanItem -> {
                view.findViewById<TextView>(R.id.cwsPlanName).text = item.name
                view.findViewById<TextView>(R.id.cwsPlanPrice).text = item.price
                view.findViewById<TextView>(R.id.cwsPlanPromo).apply {
                    text = item.promo
                    // A null or empty promotion hides its text view rather than leaving a blank
                    // line.
                    visibility = if (item.promo.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                view.setOnClickListener { item.onClick() }
            }
        }
    }
}
