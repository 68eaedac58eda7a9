/*
 * Holds a list of items set from outside and binds each one to a row view. A click on a row's
 * remove button goes to onRemoveClick with that row's card.
 */
package loyaltycardlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvarix.pelnotro.models.PaymentCard
import com.dorronex.android.R
import loyaltycardlist.LoyaltyCardItemsFactory.LoyaltyCardItem

/** The rows of the card list: card type and masked number, with an unlink button where allowed. */
class LoyaltyCardAdapter : RecyclerView.Adapter<LoyaltyCardAdapter.ViewHolder>() {

    private var items: List<LoyaltyCardItem> = emptyList()

    /** Told which card the user asked to unlink. */
    var onRemoveClick: ((PaymentCard) -> Unit)? = null

    fun setItems(items: List<LoyaltyCardItem>) {
        this.items = items
        // The whole list is redrawn on every update, since no diff is computed.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_loyalty_card, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.type.text = item.card.cardType
        holder.number.text = item.card.maskedCardNumber
        // Cards that cannot be unlinked hide the button.
        holder.remove.visibility = if (item.removable) View.VISIBLE else View.GONE
        // The callback is read at click time, so it may be set after binding. The card passed is
        // the one bound here, and a rebind replaces it.
        holder.remove.setOnClickListener { onRemoveClick?.invoke(item.card) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val type: TextView = view.findViewById(R.id.loyalty_card_type)
        val number: TextView = view.findViewById(R.id.loyalty_card_number)
        val remove: View = view.findViewById(R.id.loyalty_card_remove)
    }
}
