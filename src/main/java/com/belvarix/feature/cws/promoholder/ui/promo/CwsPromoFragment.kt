/*
 * Shows a promotional screen whose header and body text come from the injected description
 * provider and whose button forwards a check-plans request to the injected listener. All wiring
 * happens in onCreateView on the freshly inflated view, so it relies on injection having run
 * earlier in onAttach. Only an analytics tag travels in the arguments.
 */
package com.belvarix.feature.cws.promoholder.ui.promo

import javax.inject.Inject
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.belvarix.tools.analytics.AnalyticsLogger
import cwspromo.CheckPlansRequestedListener
import cwspromo.CwsPromoDescriptionProvider
import views.setOnClick
import analytics.AnalyticsTagHelper
import injection.FragmentInjector
import com.dorronex.android.R.layout as LayoutIds
import com.dorronex.android.R.id as ViewIds

class CwsPromoFragment : Fragment() {

    @Inject lateinit var checkPlansRequestedListener: CheckPlansRequestedListener
    @Inject lateinit var cwsPromoDescriptionProvider: CwsPromoDescriptionProvider
    @Inject lateinit var analyticsLogger: AnalyticsLogger

    override fun onAttach(context: Context) {
        // Injection comes first because trackScreen here, and onCreateView later, read the
        // injected fields.
        FragmentInjector.inject(this)
        AnalyticsTagHelper.trackScreen(analyticsLogger, this, AnalyticsTagHelper.tagFor(this, "check plans"))
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Views are found on this local view because requireView would throw until onCreateView
        // has returned.
        val view = inflater.inflate(LayoutIds.cws_promo_layout, container, false)

        val checkBtn = view.findViewById<Button>(ViewIds.cws_promo_button)
        // The listener field is read when the button is clicked, not when the handler is set.
        checkBtn.setOnClick { checkPlansRequestedListener.onCheckPlansRequested() }

        // Title and description are read once per view creation and are not refreshed while the
        // view lives.
        view.findViewById<TextView>(ViewIds.tvPromoHeader).setText(cwsPromoDescriptionProvider.getTitle())
        view.findViewById<TextView>(ViewIds.tvPromoContent).setText(cwsPromoDescriptionProvider.getDescription())

        return view
    }

    companion object {

        fun newInstance(analyticsTag: String?): CwsPromoFragment {
            return CwsPromoFragment().apply {
                arguments = Bundle().apply {
                    AnalyticsTagHelper.putTag(this, analyticsTag)
                }
            }
        }
    }
}
