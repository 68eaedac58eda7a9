/*
 * Renders UpsellingListItem values as a vertical list: option items get their name, description
 * and price, and any other item becomes a plain header row. Picking a row highlights it alone and
 * enables Continue, and rebuilding the list disables Continue again.
 */
package upsellingoptions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dorronex.android.R
import listitems.UpsellingListItem
import listitems.UpsellingOptionItem

/** The upselling options list with a progress indicator and a Continue button enabled once a row is picked. */
class UpsellingOptionsView(context: Context) : LinearLayout(context) {

    private val list: LinearLayout
    private val progress: View
    private val continueButton: Button

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.cwc_upselling_options_view, this)
        list = findViewById(R.id.upsellingOptionsList)
        progress = findViewById(R.id.upsellingOptionsProgress)
        continueButton = findViewById(R.id.upsellingOptionsContinue)
    }

    fun setUpsellingOptions(items: List<UpsellingListItem>) {
        list.removeAllViews()
        // The previous rows and their pick are gone, so Continue waits for a new pick.
        continueButton.isEnabled = false
        val inflater = LayoutInflater.from(context)
        items.forEach { item ->
            if (item is UpsellingOptionItem) {
                // Inflated against list without attaching, so the list's layout params apply
                // before addView.
                list.addView(inflater.inflate(R.layout.cwc_upselling_option_item, list, false).apply {
                    findViewById<TextView>(R.id.upsellingOptionName).text = item.name
                    findViewById<TextView>(R.id.upsellingOptionDescription).text = item.description
                    findViewById<TextView>(R.id.upsellingOptionPrice).text = item.price
                    // Highlighting runs before the item's own onClick.
                    setOnClickListener { row -> pick(row); item.onClick() }
                })
            } else {
                // The header layout gets no data from the item.
                list.addView(inflater.inflate(R.layout.cwc_upselling_header_item, list, false))
            }
        }
    }

    /** [visibility] of the progress indicator; null leaves it as it is. */
    fun setProgress(visibility: Int?) {
        visibility?.let { progress.visibility = it }
    }

    fun setOnContinueClickListener(listener: () -> Unit) {
        continueButton.setOnClickListener { listener() }
    }

    private fun pick(row: View) {
        // Header rows are cleared too, since every child is compared with the tapped row.
        for (i in 0 until list.childCount) list.getChildAt(i).isSelected = list.getChildAt(i) == row
        continueButton.isEnabled = true
    }
}
