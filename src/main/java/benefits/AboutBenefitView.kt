/*
 * Shows the detail screen of a benefit or of a fuel discount. The Presenter picks which model to
 * show and sets the toolbar title. When the tiers widget is on, it also observes the view model's
 * tiers and loads them. The view fills the icon, heading, progress bar and text rows, adding rows
 * only for texts that have a value.
 */
package benefits

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import checks.HoldStatusChecker
import com.belvarix.pelnotro.feature.extra.aboutbenefit.AboutBenefitActivity
import com.belvarix.pelnotro.models.Tiers
import com.dorronex.android.R
import tiers.TiersInfoLauncher

/** The benefit screen: a benefit's progress or a fuel discount, and the tiers widget where on. */
class AboutBenefitView(context: Context) : LinearLayout(context) {

    private val rows: LinearLayout
    private val icon: ImageView
    private val heading: TextView
    private val progress: ProgressBar
    private val tiersWidget: View
    private val tiersTitle: TextView

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_about_benefit, this)
        rows = findViewById(R.id.about_benefit_rows)
        icon = findViewById(R.id.about_benefit_icon)
        heading = findViewById(R.id.about_benefit_heading)
        progress = findViewById(R.id.about_benefit_progress)
        tiersWidget = findViewById(R.id.about_benefit_tiers)
        tiersTitle = findViewById(R.id.about_benefit_tiers_title)
    }

    fun showBenefit(benefit: BenefitSerializableModel) {
        // Without an icon type the icon is hidden rather than left showing its layout image.
        benefit.iconType?.let { icon.setImageResource(it.largeIcon) } ?: run { icon.visibility = View.GONE }
        // With 3 of 5 done, the heading resource receives 3 and then 5.
        heading.text = context.getString(R.string.about_benefit_progress, benefit.currentProgress, benefit.progressTarget)
        // Max is set before progress because ProgressBar clamps progress to its current max. With
        // target 200 and progress 150, setting progress first would stop it at the old max.
        progress.max = benefit.progressTarget
        progress.progress = benefit.currentProgress
        addRows(benefit.description, benefit.tierInfo)
    }

    fun showFuelDiscount(discount: FuelDiscountSerializableModel) {
        // A discount has no icon or progress, so both are hidden and the heading shows its value
        // instead.
        icon.visibility = View.GONE
        progress.visibility = View.GONE
        heading.text = discount.value
        addRows(discount.text, discount.tierInfo, discount.legalText)
    }

    fun showTiers(tiers: Tiers, onInfoClick: () -> Unit) {
        tiersWidget.visibility = View.VISIBLE
        tiersTitle.text = tiers.levelsTitle
        tiersWidget.setOnClickListener { onInfoClick() }
    }

    /**
     * Rows are appended, never cleared, so each show method adds to whatever rows are already
     * there.
     */
    private fun addRows(vararg texts: String?) {
        val inflater = LayoutInflater.from(context)
        texts.filter(HoldStatusChecker::hasValue).forEach { text ->
            rows.addView((inflater.inflate(R.layout.item_about_text, rows, false) as TextView).also { it.text = text })
        }
    }

    /**
     * Fills the benefit screen from whichever model it was opened with, and the tiers widget when
     * the feature is on.
     */
    class Presenter(
        private val activity: AboutBenefitActivity,
        private val view: AboutBenefitView,
        private val viewModel: AboutBenefitViewModel,
        private val fuelDiscount: FuelDiscountSerializableModel?,
        private val benefit: BenefitSerializableModel?,
        private val hasTiersWidget: Boolean,
        private val tiersInfoLauncher: TiersInfoLauncher
    ) {
        fun start() {
            when {
                // The benefit wins when both models are given. With neither, no title or content
                // is set and only the tiers widget can appear.
                benefit != null -> {
                    activity.setToolbarTitle(benefit.title.orEmpty())
                    view.showBenefit(benefit)
                }
                fuelDiscount != null -> {
                    activity.setToolbarTitle(fuelDiscount.title.orEmpty())
                    view.showFuelDiscount(fuelDiscount)
                }
            }
            if (hasTiersWidget) {
                // Observing with the activity as owner stops updates once it is destroyed. Each
                // later tiers value refreshes the widget and its click action.
                viewModel.tiers().observe(activity) { tiers ->
                    view.showTiers(tiers) { tiersInfoLauncher.launch(activity) }
                }
                viewModel.loadTiers()
            }
        }
    }
}
