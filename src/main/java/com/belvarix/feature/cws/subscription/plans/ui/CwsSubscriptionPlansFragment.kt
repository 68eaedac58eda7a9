/*
 * Shows the available plans in a PlansListView and passes the plan the user picks to
 * CwsSubscriptionResultReceiver. newInstance puts the plans, converted to parcelables, and the
 * optional sites URL into the arguments. onAttach injects the fields and tracks the screen, and
 * onCreateView builds the adapter and observes the view model. Each plans emission rebuilds the
 * whole item list from scratch, so the last emission decides what is shown.
 */
package com.belvarix.feature.cws.subscription.plans.ui

import javax.inject.Inject
import plansui.CwsPlansViewModel
import plansui.CwsPlansViewModelFactory
import plansui.CwsSitesUrlLauncher
import plansui.CwsSubscriptionResultReceiver
import plansui.PlanViewItemMapper
import com.dorronex.android.R.layout as PlansFragmentLayout
import com.dorronex.android.R.id as PlansListViewId
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.belvarix.feature.cws.plans.view.PlansListView
import com.belvarix.feature.cws.subscription.domain.model.CwsPlan
import com.belvarix.tools.analytics.AnalyticsLogger
import analytics.AnalyticsTagHelper
import injection.FragmentInjector
import checks.HoldStatusChecker
import cwsplan.CwsPlanMapper
import planslist.PlansAdapter
import planslist.PlansFooterItem
import planslist.PlansHeaderItem
import planslist.PlansSpacerItem

/**
 * Fragment for displaying the list of available CWS subscription plans for selection.
 *
 * Optionally displays a link to the CWS sites. The plans are
 * rendered in a [PlansListView] using a [PlansAdapter].
 */
class CwsSubscriptionPlansFragment : Fragment() {

    @Inject lateinit var cwsSubscriptionResultReceiver: CwsSubscriptionResultReceiver

    @Inject lateinit var analyticsLogger: AnalyticsLogger

    @Inject lateinit var cwsSitesUrlLauncher: CwsSitesUrlLauncher

    /**
     * Lazy, so the provider runs on first use in onCreateView; the factory receives this fragment.
     */
    private val plansViewModel: CwsPlansViewModel by lazy {
        ViewModelProvider(this, CwsPlansViewModelFactory(this)).get(CwsPlansViewModel::class.java)
    }

    /**
     * Null when there are no arguments or no value under the key; newInstance stores the key even
     * when the URL is null.
     */
    private val cwsSitesUrl by lazy { arguments?.getString(CWS_SITES_URL_KEY) }

    override fun onAttach(context: Context) {
        // Injection must come before trackScreen, which reads the lateinit analyticsLogger;
        // reading it first would throw.
        FragmentInjector.inject(this)
        AnalyticsTagHelper.trackScreen(
            analyticsLogger,
            this,
            AnalyticsTagHelper.tagFor(this, "available subscriptions"),
        )
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate plans fragment layout.
        val plansView = layoutInflater.inflate(PlansFragmentLayout.fragmentPlans, container, false)

        // Find the plans list view element.
        val plansListView = plansView.findViewById(PlansListViewId.plansList) as PlansListView
        val context = requireContext()
        val cwsPlanViewItemCwsPlanMapper = PlanViewItemMapper(context, plansViewModel)
        val plansAdapter = PlansAdapter()
        // The link listener needs only a non-null URL; whether the footer row appears is decided
        // separately in bindPlans by HoldStatusChecker.
        cwsSitesUrl?.let { url ->
            plansAdapter.setOnSitesLinkClickListener { onSitesUrlClick(url, it) }
        }
        plansListView.setAdapter(plansAdapter)

        // Subscribe to view model responses.
        plansViewModel.getSelectedPlanEvent().observe(
            viewLifecycleOwner,
            ::onPlanSelected,
        )
        // Both observers use viewLifecycleOwner, so they are dropped when the view is destroyed
        // and attached again on the next onCreateView.
        plansViewModel.getPlans().observe(
            viewLifecycleOwner,
        ) { plans -> bindPlans(plansListView, cwsPlanViewItemCwsPlanMapper, plans) }

        return plansView
    }

    private fun bindPlans(
        plansListView: PlansListView,
        cwsPlanViewItemCwsPlanMapper: PlanViewItemMapper,
        cwsPlans: List<CwsPlan>,
    ) {
        // Prepare list items and have the plans list view element render them.
        val plans = mutableListOf<Any>()
        // Order matters: header first, optional footer, then the plans, then a spacer; e.g. two
        // plans with a valid URL give header, footer, plan, plan, spacer, and no plans give header
        // and spacer only.
        plans.add(PlansHeaderItem())
        if (HoldStatusChecker.isValid(cwsSitesUrl)) {
            plans.add(PlansFooterItem())
        }
        // Each CwsPlan is mapped to a view item by the mapper built in onCreateView, which holds
        // the context and the view model.
        plans.addAll(cwsPlans.map(cwsPlanViewItemCwsPlanMapper::map))
        plans.add(PlansSpacerItem())
        plansListView.setPlans(plans)
    }

    private fun onSitesUrlClick(
        cwsSitesUrl: String,
        @Suppress("Unused") view: View,
    ) {
        cwsSitesUrlLauncher.launch(cwsSitesUrl)
    }

    /**
     * Called for each selected-plan event from the view model; the plan is passed on unchanged.
     */
    private fun onPlanSelected(
        plan: CwsPlan,
    ) {
        cwsSubscriptionResultReceiver.receive(plan)
    }

    companion object {
        private const val CWS_PLANS_KEY = "CWS_PLANS_KEY"
        private const val CWS_SITES_URL_KEY = "CWS_SITES_URL_KEY"

        fun newInstance(
            cwsPlans: List<CwsPlan>,
            cwsSitesUrl: String?,
            analyticsTag: String?,
        ): CwsSubscriptionPlansFragment {
            val fragment = CwsSubscriptionPlansFragment()
            val arguments = Bundle()
            // Plans are converted with CwsPlanMapper.toParcelable so they can be stored as a
            // parcelable ArrayList in the Bundle.
            val cwsPlanFragmentDataList =
                cwsPlans.map(CwsPlanMapper::toParcelable)

            arguments.putParcelableArrayList(
                CWS_PLANS_KEY,
                ArrayList(cwsPlanFragmentDataList),
            )

            arguments.putString(CWS_SITES_URL_KEY, cwsSitesUrl)
            // The analytics tag goes into the same bundle, so it travels with the fragment's
            // arguments.
            AnalyticsTagHelper.putTag(arguments, analyticsTag)

            fragment.arguments = arguments
            return fragment
        }
    }
}
