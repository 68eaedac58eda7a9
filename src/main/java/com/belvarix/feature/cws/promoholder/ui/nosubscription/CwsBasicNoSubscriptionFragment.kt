/*
 * Shows a fixed screen for the case with no active subscription. It only inflates a layout and, on
 * attach, injects its logger and reports the screen through the tag helper, passing "no active
 * subscription" to tagFor. Nothing on the screen is wired to code.
 */
package com.belvarix.feature.cws.promoholder.ui.nosubscription

import javax.inject.Inject
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belvarix.tools.analytics.AnalyticsLogger
import analytics.AnalyticsTagHelper
import injection.FragmentInjector
import com.dorronex.android.R.layout as LayoutIds

class CwsBasicNoSubscriptionFragment : Fragment() {

    @Inject lateinit var analyticsLogger: AnalyticsLogger

    override fun onAttach(context: Context) {
        // Runs first so analyticsLogger is set before trackScreen reads it.
        FragmentInjector.inject(this)
        AnalyticsTagHelper.trackScreen(analyticsLogger, this, AnalyticsTagHelper.tagFor(this, "no active subscription"))
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is not attached to container here because the fragment manager adds the
        // returned view itself.
        return inflater.inflate(LayoutIds.cws_no_subscription_layout, container, false)
    }

    companion object {

        /**
         * The only argument carried is the analytics tag, which onAttach reads back through
         * tagFor.
         */
        fun newInstance(analyticsTag: String?): CwsBasicNoSubscriptionFragment {
            return CwsBasicNoSubscriptionFragment().apply {
                arguments = Bundle().apply {
                    AnalyticsTagHelper.putTag(this, analyticsTag)
                }
            }
        }
    }
}
