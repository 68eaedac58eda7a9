/*
 * Builds the region picker's UI in code and joins it to the view model. On bind, the binder draws
 * one button per region and routes taps to the view model's selectRegion. Each stored selection
 * then makes the mvvm view open the next first-launch screen from the fragment's activity.
 */
package onboarding

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.belvarix.pelnotro.models.BusinessUnit
import com.dorronex.android.R
import rx.subscriptions.CompositeSubscription

/** The region picker: a title and one button for each region. */
class RegionView(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        // Converts 24 density-independent pixels to pixels; e.g. 48 at density 2, with any
        // fraction truncated.
        val padding = (24 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    fun showRegions(regions: List<BusinessUnit>, onRegionClicked: (BusinessUnit) -> Unit) {
        // Clears earlier children first, so a repeated call redraws instead of appending.
        removeAllViews()
        addView(TextView(context).apply { setText(R.string.region_picker_title) })
        regions.forEach { region ->
            addView(Button(context).apply {
                setText(region.countryNameResource)
                setOnClickListener { onRegionClicked(region) }
            })
        }
    }

    /** What the picker shows and where it goes next. */
    class MvvmView(
        private val regionView: RegionView,
        private val nextScreenLauncher: NextScreenLauncher,
        private val fragment: Fragment
    ) {
        fun showRegions(regions: List<BusinessUnit>, onRegionClicked: (BusinessUnit) -> Unit) =
            regionView.showRegions(regions, onRegionClicked)

        fun openNextScreen() = nextScreenLauncher.launch(fragment.requireActivity())
    }

    /** Joins the view and the view model while the view is started. */
    class ViewBinder(private val mvvmView: MvvmView, private val viewModel: RegionViewModel) {
        private val subscriptions = CompositeSubscription()

        fun bind() {
            mvvmView.showRegions(viewModel.regions, viewModel::selectRegion)
            // The next screen opens only once the view model has stored the region and emitted it.
            subscriptions.add(viewModel.regionSelected().subscribe { mvvmView.openNextScreen() })
        }

        /**
         * clear() keeps the composite usable, so bind can run again after unbind.
         */
        fun unbind() = subscriptions.clear()
    }
}
