/*
 * Inflates the add-agreement frame and exposes its back taps as a stream and its title through a
 * setter.
 */
package agreements

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dorronex.android.R
import rx.Observable
import viewevents.ToolbarEvents

/**
 * The add-agreement screen: a toolbar with a back arrow and a title, above the step shown in
 * R.id.content.
 */
class AddAgreementRootView(context: Context) : LinearLayout(context) {

    private val toolbarTitle: TextView

    /**
     * Taps on the toolbar's back arrow.
     */
    val backRequests: Observable<Void>

    init {
        orientation = VERTICAL
        inflate(context, R.layout.view_extra_add_agreement_root, this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The back arrow must be set as the navigation icon, since backRequests come from
        // navigation clicks on this toolbar.
        toolbar.setNavigationIcon(R.drawable.toolbar_back_arrow)
        toolbarTitle = findViewById(R.id.toolbar_title)
        backRequests = ToolbarEvents.navigationClicks(toolbar)
    }

    /**
     * The title lives in its own TextView in the layout rather than in the Toolbar's title.
     */
    fun setToolbarTitle(title: String) {
        toolbarTitle.text = title
    }
}
