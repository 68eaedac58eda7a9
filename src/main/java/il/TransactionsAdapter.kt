/*
 * Binds a list of Transaction rows to RecyclerView items inflated from view_transactions_item.
 * setData swaps the whole list and redraws. Each holder sets three texts and a click listener that
 * calls the row's own onClick.
 */
package il

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronex.android.R

/** Shows [Transaction] rows; a tap on a row runs its action. */
class TransactionsAdapter(context: Context) : RecyclerView.Adapter<TransactionsAdapter.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    /**
     * Starts empty, so the list shows no rows before the first setData.
     */
    private var data: List<Transaction> = emptyList()

    fun setData(transactions: List<Transaction>) {
        data = transactions
        // Rebinds every row without item animations, since no per-item changes are computed.
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(inflater.inflate(R.layout.view_transactions_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(data[position])

    /**
     * Looks up its three TextViews once at creation, so binding only sets text.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.transactions_item_title)
        private val subtitle: TextView = itemView.findViewById(R.id.transactions_item_subtitle)
        private val value: TextView = itemView.findViewById(R.id.transactions_item_value)

        fun bind(transaction: Transaction) {
            title.text = transaction.title
            subtitle.text = transaction.subtitle
            value.text = transaction.value
            // The listener is replaced on each bind, so a recycled row does not run the previous
            // row's action.
            itemView.setOnClickListener { transaction.onClick() }
        }
    }
}
