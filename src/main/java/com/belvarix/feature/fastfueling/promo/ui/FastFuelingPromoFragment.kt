/*
 * Shows a promo screen with a single button, and a tap on that button hands the current context to
 * the injected launcher. Dependencies are injected and the screen is tagged for analytics when the
 * fragment attaches, so both are ready before the view exists.
 */
package com.belvarix.feature.fastfueling.promo.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belvarix.tools.analytics.AnalyticsLogger
import javax.inject.Inject
import viewclicks.onClick
import com.dorronex.android.R.id as FastFuelingPromoIds
import com.dorronex.android.R.layout as FastFuelingPromoLayouts
import fastfueling.FastFuelingLauncher
import analytics.AnalyticsTagHelper
import injection.FragmentInjector

class FastFuelingPromoFragment : Fragment() {

    companion object {
        fun newInstance() = FastFuelingPromoFragment()
    }

    /**
     * Injection has to run first: the analytics call below reads analyticsLogger, which is a
     * lateinit field and would throw if read before it is filled.
     */
    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        AnalyticsTagHelper.tagScreen(analyticsLogger, this, "easy fuel")
        super.onAttach(context)
    }

    @Inject
    lateinit var fastFuelingLauncher: FastFuelingLauncher

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(FastFuelingPromoLayouts.fragment_fast_fueling_promo, container, false)
        view.findViewById<View>(FastFuelingPromoIds.fast_fueling_button).onClick {
            // The context is fetched when the button is tapped, not when the view is created, so
            // the launcher always gets the context the fragment is attached to at that moment.
            val context = requireContext()
            fastFuelingLauncher.launch(context)
        }
        return view
    }
}
