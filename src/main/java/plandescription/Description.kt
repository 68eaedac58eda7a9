/*
 * Lists a plan's description lines, one TextView row per line.
 */
package plandescription

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronex.android.R

/** One line of a plan's description. */
data class DescriptionItem(val text: String)

/** Adapter of a plan's description lines. */
class DescriptionAdapter : RecyclerView.Adapter<DescriptionAdapter.Holder>() {

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private var items: List<DescriptionItem> = emptyList()

    /**
     * Replaces the whole list and redraws every row, without any per-item diffing.
     */
    fun setData(data: List<DescriptionItem>) {
        items = data
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * The row layout's root must be a TextView, or the cast fails.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.cws_description_item, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.textView.text = items[position].text
    }
}
