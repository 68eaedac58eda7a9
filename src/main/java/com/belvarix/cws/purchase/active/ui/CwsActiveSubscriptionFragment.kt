/*
 * Shows the details of an active subscription. The factory packs the domain details into the
 * fragment arguments as a parcelable, along with an optional analytics tag. At attach time the
 * fragment injects its dependencies, reads the arguments back and logs a screen view. At view
 * creation it maps the parcelable back to the domain model and has an ActiveSubscriptionPresenter
 * bind it to an ActiveSubscriptionDetailsView. The presenter's two click callbacks forward to the
 * injected listeners, and the manage callback passes along the stored parcelable.
 */
package com.belvarix.cws.purchase.active.ui

import analytics.AnalyticsTagHelper
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belvarix.feature.cws.subscribtion.view.ActiveSubscriptionDetailsView
import com.belvarix.feature.cws.subscription.android.domain.ActiveSubscriptionDetailsParcelable
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import com.belvarix.tools.analytics.AnalyticsLogger
import injection.FragmentInjector
import com.dorronex.android.R
import javax.inject.Inject
import paymentview.ActivePaymentMethodViewConfigurator
import dateformat.ExpiryDateFormatter
import subscription.SubscriptionStatusMapper
import subscriptiondetails.ActiveSubscriptionPresenter
import onhold.DefaultOnHoldReasonMapper
import subscriptiondetails.ManageSubscriptionClickListener
import subscriptiondetails.StatusOnHoldReasonMapper
import subscriptionmapper.ActiveSubscriptionDetailsMapper
import nosubscription.TransactionsClickListener

internal class CwsActiveSubscriptionFragment : Fragment() {

    companion object Factory {
        fun newInstance(
            activeSubscriptionDetails: ActiveSubscriptionDetails,
            analyticsTag: String?
        ): CwsActiveSubscriptionFragment =
            CwsActiveSubscriptionFragment().apply {
                // The details are stored as a parcelable so they survive the fragment being
                // recreated from its arguments, and obtainParams reads them back under the same
                // key.
                arguments = Bundle().apply {
                    putParcelable(
                        ARG_SUBSCRIPTION,
                        ActiveSubscriptionDetailsMapper.toParcelable(activeSubscriptionDetails)
                    )
                    AnalyticsTagHelper.putTag(this, analyticsTag)
                }
            }
    }

    private lateinit var subscriptionDetails: ActiveSubscriptionDetailsParcelable

    @Inject
    lateinit var transactionsClickListener: TransactionsClickListener

    @Inject
    lateinit var manageSubscriptionClickListener: ManageSubscriptionClickListener

    @Inject
    lateinit var subscriptionStatusMapper: SubscriptionStatusMapper

    @Inject
    lateinit var subscriptionExpiryDateFormatter: ExpiryDateFormatter

    @Inject
    lateinit var activePaymentMethodViewConfigurator: ActivePaymentMethodViewConfigurator

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger


    override fun onAttach(context: Context) {
        // Injection must run before trackScreen, which uses the injected analyticsLogger. If the
        // arguments lack the details, obtainParams throws at attach time rather than later.
        FragmentInjector.inject(this)
        obtainParams()
        AnalyticsTagHelper.trackScreen(
            analyticsLogger,
            this,
            AnalyticsTagHelper.tagFor(this, "subscription details")
        )
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = layoutInflater.inflate(R.layout.cws_active_subscription, container, false)
        val mapper = ActiveSubscriptionPresenter(
            { transactionsClickListener.viewTransactions() },
            { manageSubscriptionClickListener.onManageSubscriptionClick(subscriptionDetails) },
            subscriptionExpiryDateFormatter,
            activePaymentMethodViewConfigurator,
            DefaultOnHoldReasonMapper(),
            StatusOnHoldReasonMapper(),
        )
        // The presenter works on the domain model, so the parcelable is mapped back before
        // binding.
        val details = ActiveSubscriptionDetailsMapper.toDomain(subscriptionDetails)
        val subscriptionDetails = layout.findViewById<ActiveSubscriptionDetailsView>(R.id.subscription_details)

        mapper.bind(details, subscriptionDetails)

        return layout
    }

    private fun obtainParams() {
        // A null arguments bundle and a missing entry both end in the IllegalArgumentException.
        subscriptionDetails = arguments?.getParcelable(ARG_SUBSCRIPTION)
            ?: throw IllegalArgumentException("Subscription cannot be null")
    }
}

private const val ARG_SUBSCRIPTION = "arg_subscription"
