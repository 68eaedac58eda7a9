/*
 * Binds TransactionItem rows from the list given by setItems, and every set redraws the whole
 * list.
 */
package transactionitems

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronex.android.R
import javax.inject.Inject

/**
 * Shows transaction rows: title, optional subtitle and value; header rows in bold.
 */
open class TransactionsAdapter @Inject constructor() : RecyclerView.Adapter<TransactionsAdapter.ViewHolder>() {

    private var items: List<TransactionItem> = emptyList()

    fun setItems(items: List<TransactionItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.view_extra_transaction_row, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The row layout must contain these three ids.
         */
        private val title: TextView = itemView.findViewById(R.id.transaction_title)
        private val subtitle: TextView = itemView.findViewById(R.id.transaction_subtitle)
        private val value: TextView = itemView.findViewById(R.id.transaction_value)

        fun bind(item: TransactionItem) {
            title.text = item.title
            // The typeface is set in both branches because rows are recycled; otherwise a header's
            // bold would stay on a purchase row.
            title.setTypeface(null, if (item.isHeader) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
            subtitle.text = item.subtitle
            // A null or empty subtitle hides its view so it takes no space, and the view is shown
            // again when a recycled row gets a subtitle.
            subtitle.visibility = if (item.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
            value.text = item.value
        }
    }
}
