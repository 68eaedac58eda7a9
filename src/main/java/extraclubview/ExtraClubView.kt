/*
 * A RecyclerView that lists the club rows vertically, together with a Presenter that feeds it. The
 * Presenter observes the view model's dashboard for as long as the fragment's lifecycle lasts. On
 * each dashboard it stores the first barcode image and rebuilds the rows, and once observing has
 * begun it asks for a load.
 */
package extraclubview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvarix.pelnotro.feature.extra.extraclub.ExtraClubFragment
import extraclubitems.ExtraClubAdapter
import extraclubitems.ExtraClubItemsFactory

/** The club screen: the rows of the member's dashboard, and the image of the member's first barcode. */
class ExtraClubView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    /** The first barcode's image, base64-encoded as the back end sends it; null until a dashboard with barcodes comes. */
    var barcodeString: String? = null

    init {
        layoutManager = LinearLayoutManager(context)
    }

    /** Fills [view] with each dashboard [viewModel] loads, while [fragment] lives. */
    class Presenter(
        private val fragment: ExtraClubFragment,
        private val view: ExtraClubView,
        private val viewModel: ExtraClubViewModel,
        private val itemsFactory: ExtraClubItemsFactory
    ) {
        fun start() {
            // The view's adapter must already be an ExtraClubAdapter when a dashboard arrives; a
            // null or different adapter makes the cast throw.
            viewModel.dashboard.observe(fragment) { dashboard ->
                view.barcodeString = dashboard.barcodes.firstOrNull()?.barCodeImage
                (view.adapter as ExtraClubAdapter).items = itemsFactory.create(dashboard)
            }
            viewModel.loadDashboard()
        }
    }
}
