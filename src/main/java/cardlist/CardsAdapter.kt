/*
 * Binds payment card rows to a list. Replacing the data or toggling selection redraws every row,
 * and the selection flag decides whether rows react to taps.
 */
package cardlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronex.android.R

/**
 * The rows of the payment card list: type, masked number and expiry of each card. While selection
 * is enabled a row can be picked.
 */
class CardsAdapter : RecyclerView.Adapter<CardsAdapter.CardViewHolder>() {

    var data: List<CardItemsFactory.CardItem> = emptyList()
        set(value) {
            field = value
            // Any new list redraws all rows, with no per-item diff.
            notifyDataSetChanged()
        }

    private var selectionEnabled = false

    fun setSelectionEnabled(enabled: Boolean) {
        // Only a real change redraws, so repeated calls with the same value do nothing.
        if (selectionEnabled != enabled) {
            selectionEnabled = enabled
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder =
        CardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_payment_card, parent, false))

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.bind(data[position], selectionEnabled)
    }

    class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val labelView: TextView = view.findViewById(R.id.card_label)
        private val expiryView: TextView = view.findViewById(R.id.card_expiry)

        fun bind(item: CardItemsFactory.CardItem, selectionEnabled: Boolean) {
            val context = itemView.context
            val card = item.card
            // Blank parts are dropped before joining with spaces, so a blank type name leaves just
            // the mask and the digits.
            labelView.text = listOf(context.getString(item.typeNameRes), context.getString(R.string.card_numbers_mask), card.lastDigits)
                .filter { it.isNotBlank() }
                .joinToString(" ")
            expiryView.text = if (card.expiryMonth != null && card.expiryYear != null) {
                // Only the last two year digits show: month 3 and year 2027 are passed as 3 and
                // 27. Without both values the expiry is blank.
                context.getString(R.string.card_expiry_format, card.expiryMonth, card.expiryYear!! % 100)
            } else {
                ""
            }
            itemView.isEnabled = selectionEnabled
            // Holders are reused, so the listener is explicitly cleared when selection is off
            // rather than left over from an earlier bind.
            itemView.setOnClickListener(if (selectionEnabled) View.OnClickListener { item.onPicked() } else null)
        }
    }
}
