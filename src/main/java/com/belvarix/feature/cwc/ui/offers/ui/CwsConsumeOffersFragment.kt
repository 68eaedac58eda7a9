/*
 * Shows the available subscription plans and, when possible, a single-wash price entry, all driven
 * by a CwsConsumeOffersBundle taken from the fragment arguments. onAttach reads that bundle,
 * injects dependencies and logs the screen before anything uses them. onCreateView builds the view
 * and a ViewBinder over the list of items. The binder is bound in onResume and unbound in onPause.
 * Clicking a plan opens plan details, clicking the price entry opens the car wash picker, and
 * clicking the link opens the sites URL.
 */
package com.belvarix.feature.cwc.ui.offers.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.belvarix.feature.cwc.ui.commons.LaunchCarWashPicker
import com.belvarix.feature.cwc.ui.commons.LaunchPlanDetails
import com.belvarix.feature.cwc.ui.commons.ProgressConfig
import com.belvarix.tools.analytics.AnalyticsLogger

import offersui.ConsumeOffersView
import plansui.CwsSitesUrlLauncher
import offersui.OffersAdapter
import offersui.PlanItemMapper
import offersui.PlanPriceItem

import analytics.AnalyticsTagHelper
import injection.FragmentInjector
import javax.inject.Inject
import checks.HoldStatusChecker

import planslist.Plan
import planslist.PlansFooterItem
import planslist.PlansHeaderItem
import planslist.PlansSpacerItem

class CwsConsumeOffersFragment : Fragment() {

    private lateinit var argBundle: CwsConsumeOffersBundle
    /**
     * These lazy values read argBundle on first use, so they must not be touched before
     * obtainParams has run in onAttach.
     */
    private val cwsSitesUrl by lazy { argBundle.cwsSitesUrl }
    private val showSupportedSites by lazy { argBundle.showSupportedSites }
    @Inject lateinit var progressConfig: ProgressConfig
    @Inject lateinit var launchCarWashPicker: LaunchCarWashPicker
    @Inject lateinit var launchPlanDetails: LaunchPlanDetails
    @Inject lateinit var analyticsLogger: AnalyticsLogger
    @Inject lateinit var cwsSitesUrlLauncher: CwsSitesUrlLauncher
    private lateinit var viewBinder: ConsumeOffersView.ViewBinder

    companion object {

        fun newInstance(bundle: CwsConsumeOffersBundle, analyticsTag: String?): CwsConsumeOffersFragment {
            return CwsConsumeOffersFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_BUNDLE, bundle)
                    AnalyticsTagHelper.putTag(this, analyticsTag)
                }
            }
        }

        private const val ARG_BUNDLE = "arg_bundle"
    }

    /**
     * The order matters here: arguments are read first, then injection runs, and only then is
     * analyticsLogger used for screen tracking. Missing arguments make obtainParams throw at
     * attach time.
     */
    override fun onAttach(context: Context) {
        obtainParams()
        inject()
        AnalyticsTagHelper.trackScreen(analyticsLogger, this,
                AnalyticsTagHelper.tagFor(this, "available washes and subscriptions"))
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = ConsumeOffersView(requireContext()).apply {
            adapter = OffersAdapter().apply {
                // A link click listener is registered only when a URL exists, and the captured
                // non-null value is what gets launched.
                cwsSitesUrl?.let {
                    setOnLinkClickListener { _ ->
                        cwsSitesUrlLauncher.launch(it)
                    }
                }
            }
        }
        viewBinder = ConsumeOffersView.ViewBinder(
                view = view,
                displayItems = createAdapterItems()
        )
        return view
    }

    /**
     * viewBinder is created in onCreateView, which runs before onResume. Pairing bind with unbind
     * keeps the binding active only while the fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        viewBinder.unbind()
    }

    override fun onResume() {
        super.onResume()
        // The progress step is set again on every resume, not once at creation.
        progressConfig.setOffersStep()
        viewBinder.bind()
    }

    /**
     * Items come out in a fixed order: header, an optional footer, one item per plan, an optional
     * price entry, and a spacer. For example, two plans with a link and no price give header,
     * footer, plan, plan, spacer, which is five items.
     */
    private fun createAdapterItems(): List<Plan> {
        val planMapper = PlanItemMapper(context = requireContext()) {
            launchPlanDetails.launch(it, showSupportedSites)
        }
        return buildList {
            add(PlansHeaderItem())
            if (HoldStatusChecker.hasValue(cwsSitesUrl)) {
                add(PlansFooterItem())
            }
            addAll(argBundle.cwsPlans.map(planMapper::map))
            // The price entry needs the checker to accept price, country and stay-in/out type, and
            // it also needs a non-null, non-empty program list. The forced non-null reads in the
            // click handler rely on this guard having passed.
            if (HoldStatusChecker.allNotNull(argBundle.singleWashPrice, argBundle.country, argBundle.stayInOut)) {
                argBundle.programs?.let { programs ->
                    if (programs.isNotEmpty()) {
                        add(PlanPriceItem(
                                price = argBundle.singleWashPrice!!,
                                onClick = {
                                    launchCarWashPicker.launch(
                                            country = argBundle.country!!,
                                            station = argBundle.stationId,
                                            programs = argBundle.programs!!,
                                            stayInOutType = argBundle.stayInOut!!,
                                            asFirstStep = false)
                                }
                        ))
                    }
                }
            }
            add(PlansSpacerItem())
        }
    }

    private fun obtainParams() {
        // If there are no arguments or no bundle under ARG_BUNDLE, the elvis branch throws, so
        // argBundle is never left uninitialised once this returns.
        arguments?.getParcelable<CwsConsumeOffersBundle>(ARG_BUNDLE)?.let {
            argBundle = it
        } ?: throw IllegalArgumentException("Missing bundle")
    }

    private fun inject() {
        FragmentInjector.inject(this)
    }
}
