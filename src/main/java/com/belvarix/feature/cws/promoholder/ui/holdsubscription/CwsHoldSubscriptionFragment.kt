/*
 * Shows a subscription hold screen. The hold reason passed in the arguments is mapped to display
 * text, and a go-to-card button, which forwards clicks to the injected listener, is shown or
 * hidden depending on whether isOnHold accepts that reason. newInstance stores the reason and an
 * analytics tag in the arguments. onAttach injects dependencies and reports the screen before any
 * view exists. onViewCreated then reads the reason and wires both views, which are looked up again
 * on every access rather than cached.
 */
package com.belvarix.feature.cws.promoholder.ui.holdsubscription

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
import cwshold.SubscriptionHoldListener
import mapping.OnHoldReasonMapper
import views.setOnClick
import analytics.AnalyticsTagHelper
import injection.FragmentInjector
import utils.isOnHold
import viewutils.toVisibility
import com.dorronex.android.R.layout as LayoutIds
import com.dorronex.android.R.id as ViewIds

class CwsHoldSubscriptionFragment : Fragment() {

    /**
     * Receives the go-to-card click; injected in onAttach, before onViewCreated sets the click
     * handler.
     */
    @Inject lateinit var listener: SubscriptionHoldListener
    /**
     * Turns the raw hold reason, which may be null, into the text shown in tvOnHoldReason.
     */
    @Inject lateinit var onHoldReasonMapper: OnHoldReasonMapper<Int, String>
    @Inject lateinit var analyticsLogger: AnalyticsLogger

    /**
     * Looked up from the current view on each access, so only valid while the view exists.
     */
    private val gotoCardButton: Button get() = requireView().findViewById<Button>(ViewIds.btnGotoCard)
    private val onHoldReasonTextView: TextView get() = requireView().findViewById<TextView>(ViewIds.tvOnHoldReason)
    /**
     * Read once, on first access; null when the fragment has no arguments or no reason was stored,
     * and that null goes straight to isOnHold and the mapper.
     */
    private val subscriptionHold: String? by lazy { arguments?.getString(ARG_SUBSCRIPTION_STATUS) }

    override fun onAttach(context: Context) {
        // Must run before trackScreen reads analyticsLogger, since reading an unset lateinit field
        // throws.
        FragmentInjector.inject(this)
        AnalyticsTagHelper.trackScreen(analyticsLogger, this, AnalyticsTagHelper.tagFor(this, "subscription_hold"))
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        gotoCardButton.setOnClick { listener.onGotoCardClicked() }
        // The same reason drives both the button's visibility here and the text below, so the two
        // always agree for one view.
        gotoCardButton.setVisibility(isOnHold(subscriptionHold).toVisibility())
        onHoldReasonTextView.setText(onHoldReasonMapper.map(subscriptionHold))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutIds.cws_hold_subscription_layout, container, false)
    }

    companion object {
        private const val ARG_SUBSCRIPTION_STATUS = "subscription_hold"

        fun newInstance(analyticsTag: String?, onHoldReason: String?): CwsHoldSubscriptionFragment {
            return CwsHoldSubscriptionFragment().apply {
                arguments = Bundle().apply {
                    AnalyticsTagHelper.putTag(this, analyticsTag)
                    putString(ARG_SUBSCRIPTION_STATUS, onHoldReason)
                }
            }
        }
    }
}
