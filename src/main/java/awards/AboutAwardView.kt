/*
 * Shows an award's detail screen. The Presenter sets the toolbar title and asks the factory for
 * rows, and the view inflates one layout per row type into its container. Text rows share one
 * layout; the header has its own, with icon, amount and title.
 */
package awards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import awarditems.AboutAwardsItemsFactory
import awarditems.AboutAwardsItemsFactory.AboutAwardItem
import com.belvarix.pelnotro.feature.extra.aboutaward.AboutAwardActivity
import com.dorronex.android.R

/** The award screen: a toolbar above the award's rows. */
class AboutAwardView(context: Context) : LinearLayout(context) {

    private val rows: LinearLayout

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_about_award, this)
        rows = findViewById(R.id.about_award_rows)
    }

    fun showItems(items: List<AboutAwardItem>) {
        // Clearing first lets showItems run again without duplicating rows.
        rows.removeAllViews()
        val inflater = LayoutInflater.from(context)
        items.forEach { item ->
            when (item) {
                is AboutAwardItem.Header -> {
                    // The header is inflated fresh on each call, so its icon starts visible and is
                    // hidden only when this header has no icon.
                    val header = inflater.inflate(R.layout.item_about_award_header, rows, false)
                    val icon = header.findViewById<ImageView>(R.id.about_award_icon)
                    item.iconRes?.let(icon::setImageResource) ?: run { icon.visibility = View.GONE }
                    header.findViewById<TextView>(R.id.about_award_amount).text = item.amount
                    header.findViewById<TextView>(R.id.about_award_title).text = item.title
                    rows.addView(header)
                }
                is AboutAwardItem.Description -> rows.addView(textRow(inflater, item.text))
                is AboutAwardItem.ExpirationDate ->
                    rows.addView(textRow(inflater, context.getString(R.string.about_award_expires, item.date)))
                is AboutAwardItem.LegalText -> rows.addView(textRow(inflater, item.text))
            }
        }
    }

    private fun textRow(inflater: LayoutInflater, text: String): View =
        (inflater.inflate(R.layout.item_about_text, rows, false) as TextView).also { it.text = text }

    /** Fills the award screen from [award]; without an award it shows nothing. */
    class Presenter(
        private val activity: AboutAwardActivity,
        private val view: AboutAwardView,
        private val itemsFactory: AboutAwardsItemsFactory,
        private val award: AwardSerializableModel?
    ) {
        fun start() {
            // Without an award, or without a title, the toolbar title is blank; without an award,
            // no rows are shown.
            activity.setToolbarTitle(award?.title.orEmpty())
            award?.let { view.showItems(itemsFactory.create(it)) }
        }
    }
}
