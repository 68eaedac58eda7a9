/*
 * Shows one subscription plan's details and lets the user buy it. The view model supplies every
 * displayed value through LiveData, and each observer here converts it for the view. The plan type
 * goes through the injected dictionary to a string resource, description items go through a lazily
 * built mapper, and the long description picks one of two fixed strings. A buy click hands the
 * proxy data saved in the arguments to the view model. A confirmed result from the view model is
 * passed on to the injected confirmation listener. The injected fields are declared last but are
 * filled in onAttach, before any of them is read.
 */
package com.belvarix.feature.cws.plan.details.ui

import analytics.trackScreen
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.belvarix.feature.cws.subscription.domain.model.CwsPlan
import com.belvarix.tools.analytics.AnalyticsLogger
import cwsplan.PlanType
import cwsplan.PlanTypeDictionary
import cwsplan.toParcelable
import injection.FragmentInjector
import javax.inject.Inject
import plandetails.DescriptionMapper
import plandetails.PlanDetailsConfirmedListener
import com.dorronex.android.R.id as PlanDetailsIds
import com.dorronex.android.R.layout as PlanDetailsLayouts
import com.dorronex.android.R.string as PlanDetailsStrings
import plandetails.PlanDetailsViewModel
import plandetails.PlanDetailsViewModelFactory

class PlanDetailsFragment : Fragment() {

    /**
     * The view model is created on first access from onCreateView, and the provider keeps one
     * instance per fragment store across view recreation.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(this, PlanDetailsViewModelFactory(this)).get(PlanDetailsViewModel::class.java)
    }
    private val viewModel: PlanDetailsViewModel by viewModelLazy

    /**
     * The mapper is built only when descriptionDetails first emits.
     */
    private val descriptionMapperLazy = lazy(::DescriptionMapper)
    private val descriptionMapper by descriptionMapperLazy

    override fun onAttach(context: Context) {
        // This must run before the next line, which reads the lateinit logger, and before
        // onCreateView reads the dictionary and the confirmation listener.
        FragmentInjector.inject(this)
        analyticsLogger.trackScreen(this, "plan details")
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = layoutInflater.inflate(PlanDetailsLayouts.cwsPlanDetailsLayout, container, false)
        val planDetailsView = view.findViewById<PlanDetailsView>(PlanDetailsIds.cwsPlanDetails)

        // The dictionary turns the plan type into a string resource id, which getString resolves
        // against this fragment's resources.
        viewModel.planType.observe(viewLifecycleOwner) { planType ->
            planDetailsView.setPlanType(getString(planTypeDictionary.getPlanTypeNameResV2(planType)))
        }
        viewModel.planName.observe(viewLifecycleOwner) { planName -> planDetailsView.setPlanName(planName) }
        viewModel.planFinalPrice.observe(viewLifecycleOwner) { planPrice -> planDetailsView.setPlanFinalPrice(planPrice) }
        // Items are mapped one by one, so a list of three details yields three description items
        // for the view's adapter.
        viewModel.descriptionDetails.observe(viewLifecycleOwner) { descriptionDetails ->
            planDetailsView.setDescriptionDetails(descriptionDetails.map(descriptionMapper::map))
        }
        // Only nullness is used here. Any non-null value shows the fixed long-description text and
        // null shows the no-description text, whatever the value holds.
        viewModel.longDescription.observe(viewLifecycleOwner) { longDescription ->
            planDetailsView.setLongDescription(
                if (longDescription != null) {
                    getString(PlanDetailsStrings.cwsPlanDetailsLongDescription)
                } else {
                    getString(PlanDetailsStrings.cwsPlanDetailsNoLongDescription)
                }
            )
        }
        viewModel.descriptionHeading.observe(viewLifecycleOwner) { descriptionHeading -> planDetailsView.setDescriptionHeading(descriptionHeading) }
        viewModel.planConfirmed.observe(viewLifecycleOwner) { result -> onCwsPlanDetailsConfirmedListener.onPlanConfirmed(result) }

        planDetailsView.setBuyPlanClickListener {
            // The proxy data is read at click time rather than cached. It is null when none was
            // passed or arguments are missing, and the view model then receives that null.
            val passedArgument: Parcelable? = arguments?.getParcelable(CWS_PROXY_DATA_KEY)
            viewModel.onBuyPlanClicked(passedArgument)
        }
        return view
    }

    companion object {
        private const val CWS_PLAN_TYPE_KEY = "CWS_PLAN_TYPE_KEY"
        private const val CWS_PLAN_KEY = "CWS_PLAN_KEY"
        private const val CWS_PROXY_DATA_KEY = "CWS_PROXY_DATA_KEY"

        /**
         * The plan type is stored directly as a Parcelable, while the plan is converted first. A
         * null proxyData is stored as null.
         */
        fun newInstance(
            planType: PlanType,
            plan: CwsPlan,
            proxyData: Parcelable?
        ) =
            PlanDetailsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(CWS_PLAN_TYPE_KEY, planType)
                    putParcelable(CWS_PLAN_KEY, plan.toParcelable())
                    putParcelable(CWS_PROXY_DATA_KEY, proxyData)
                }
            }
    }

    @Inject lateinit var onCwsPlanDetailsConfirmedListener: PlanDetailsConfirmedListener

    @Inject lateinit var planTypeDictionary: PlanTypeDictionary

    @Inject lateinit var analyticsLogger: AnalyticsLogger
}
