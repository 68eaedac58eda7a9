/*
 * Shows an active subscription's plan type, its formatted name and, for some statuses, a status
 * title and description. newInstance stores the subscription in its parcelable form, the plan type
 * and an analytics tag in the arguments bundle. onAttach reads them back, runs injection and
 * records a screen view, and onCreateView binds them into the inflated layout. The manage button
 * calls launch on the injected hold listener.
 */
package com.belvarix.feature.cws.promoholder.ui.details

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.belvarix.feature.cws.subscription.android.domain.ActiveSubscriptionDetailsParcelable
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import com.belvarix.tools.analytics.AnalyticsLogger
import cwshold.SubscriptionHoldListener
import javax.inject.Inject
import analytics.AnalyticsTagHelper
import injection.FragmentInjector
import views.setOnClick
import sc.StatusDescriptionMapper
import sc.StatusTitleMapper
import subscriptionmapper.ActiveSubscriptionDetailsMapper
import cwsplan.PlanType
import cwsplan.PlanTypeDictionary
import com.dorronex.android.R.layout as LayoutIds
import com.dorronex.android.R.string as StringIds
import com.dorronex.android.R.id as ViewIds
import subscription.SubscriptionStatusMapper

internal class CwsBasicDetailsFragment : Fragment() {

    @Inject
    lateinit var cwsDetailsLauncher: SubscriptionHoldListener

    @Inject
    lateinit var planTypeDictionary: PlanTypeDictionary

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    private lateinit var activeSubscriptionDetails: ActiveSubscriptionDetails
    private lateinit var planType: PlanType

    /**
     * Reads both values that newInstance wrote and turns the parcelable back into the domain
     * model. If either value is missing, require throws IllegalArgumentException, so the fragment
     * has to be created through newInstance.
     */
    private fun obtainParams() {
        val details = arguments?.getParcelable<ActiveSubscriptionDetailsParcelable>(ARG_SUBSCRIPTION)
            ?.let { ActiveSubscriptionDetailsMapper.fromParcelable(it) }
        val type = arguments?.getParcelable<PlanType>(ARG_PLAN_TYPE)

        require(details != null)
        require(type != null)

        activeSubscriptionDetails = details
        planType = type
    }

    override fun onAttach(context: Context) {
        // The parameters are read first, before injection and super.onAttach, so the lateinit
        // subscription and plan type are set before onCreateView reads them.
        obtainParams()

        FragmentInjector.inject(this)
        // Tracking has to come after inject, because analyticsLogger is only set by injection.
        val currentTag = AnalyticsTagHelper.tagFor(this, "manage plan")
        AnalyticsTagHelper.trackScreen(analyticsLogger, this, currentTag)

        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = inflater.inflate(
        LayoutIds.fragmentCwsBasicDetails,
        container,
        false
    ).apply {
        findViewById<View>(ViewIds.detailsBasicManageButton).setOnClick {
            cwsDetailsLauncher.launch()
        }

        findViewById<TextView>(ViewIds.planTypeText).text = planTypeDictionary.textFor(planType)

        val nameTextView = findViewById<TextView>(ViewIds.planNameText)
        // The subscription name is the only format argument passed to planNameFormat.
        nameTextView.text = requireContext().getString(StringIds.planNameFormat, activeSubscriptionDetails.name)

        // Status details are shown for held plans and for cancelled plans that carry a reason
        if (
            activeSubscriptionDetails.status == "ON_HOLD" ||
            (activeSubscriptionDetails.status == "CANCELLED" && activeSubscriptionDetails.statusReason != null)
        ) {
            // Example: ON_HOLD with a null reason reaches this block, but CANCELLED with a null
            // reason skips it, and the status views stay as the layout inflated them.
            findViewById<View>(ViewIds.statusContainer).visibility = View.VISIBLE

            val titleView = findViewById<TextView>(ViewIds.statusTitle)
            // The title and the description both come from the same status value built by
            // SubscriptionStatusMapper, and a new mapper is created for each call.
            titleView.setText(StatusTitleMapper().map(
                SubscriptionStatusMapper.toStatus(activeSubscriptionDetails)
            ))

            val descriptionView = findViewById<TextView>(ViewIds.statusDescription)
            descriptionView.setText(StatusDescriptionMapper().map(
                SubscriptionStatusMapper.toStatus(activeSubscriptionDetails)
            ))

            // Whenever the status block is shown, the cancel details view is hidden, for cancelled
            // plans too.
            val cancelDetailsView = findViewById<TextView>(ViewIds.cancelDetails)
            cancelDetailsView.visibility = View.GONE
        }
    }

    companion object {
        private const val ARG_SUBSCRIPTION = "arg_subscription"
        private const val ARG_PLAN_TYPE = "arg_plan_type"

        fun newInstance(
            activeSubscriptionDetails: ActiveSubscriptionDetails,
            planType: PlanType,
            analyticsTag: String?,
        ) = CwsBasicDetailsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(
                    ARG_SUBSCRIPTION,
                    ActiveSubscriptionDetailsMapper.toParcelable(activeSubscriptionDetails)
                )
                putParcelable(ARG_PLAN_TYPE, planType)
                // The analytics tag may be null and is handed to putTag together with the bundle.
                AnalyticsTagHelper.putTag(this, analyticsTag)
            }
        }
    }
}
