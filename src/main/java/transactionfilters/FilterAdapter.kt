/*
 * Holds the FilterItem list given by setItems and binds one item to each row, together with that
 * item's own click lambda.
 */
package transactionfilters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronex.android.R
import javax.inject.Inject

/**
 * Shows a row of filter choices; the current one is marked selected, a tap picks one.
 */
class FilterAdapter @Inject constructor() : RecyclerView.Adapter<FilterAdapter.ViewHolder>() {

    private var items: List<FilterItem> = emptyList()

    fun setItems(items: List<FilterItem>) {
        this.items = items
        // The whole list is redrawn, because no diff of old and new items is made.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.view_extra_transaction_filter, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val label: TextView = itemView.findViewById(R.id.filter_label)

        fun bind(item: FilterItem) {
            label.text = item.label
            label.isSelected = item.selected
            // The listener is set again on every bind, so a recycled row calls the item it shows
            // now and not the one it showed before.
            itemView.setOnClickListener { item.onClick() }
        }
    }
}
