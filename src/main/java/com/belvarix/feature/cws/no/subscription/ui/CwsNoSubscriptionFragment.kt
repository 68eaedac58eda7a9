/*
 * Shows the screen for a user with no active subscription and wires its two buttons through a view
 * model. Clicks go to the view model, and the fragment reacts to what it publishes. Button
 * visibility is pushed to the view. A published plan list is handed, with the sites URL and
 * supported-sites flag, to the injected buy listener. A transactions event goes to the other
 * listener. Build instances with newInstance so the arguments the lazy properties read are
 * present, and injection must run in onAttach before any listener or the logger is touched.
 */
package com.belvarix.feature.cws.no.subscription.ui

import javax.inject.Inject
import analytics.analyticsScreen
import analytics.putAnalyticsTag
import analytics.trackScreen
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.belvarix.feature.cws.subscribtion.view.NoSubscriptionView
import com.belvarix.feature.cws.subscription.domain.model.CwsPlan
import com.belvarix.tools.analytics.AnalyticsLogger
import cwsplan.toParcelable
import injection.FragmentInjector
import nosubscription.BuySubscriptionClickListener
import com.dorronex.android.R.id as CwsNoSubscriptionIds
import com.dorronex.android.R.layout as CwsNoSubscriptionLayouts
import nosubscription.CwsNoSubscriptionViewModel
import nosubscription.CwsNoSubscriptionViewModelFactory
import nosubscription.TransactionsClickListener
import viewutils.toVisibility

class CwsNoSubscriptionFragment : Fragment() {

    /**
     * Arguments are read only on first access, which happens when plansToBuy emits. The value is
     * null when there are no arguments or the key was never put.
     */
    private val cwsSitesUrlLazy: Lazy<String?> = lazy {
        arguments?.getString(CWS_SITES_URL_KEY)
    }

    /**
     * This falls back to false both when arguments is null and, through getBoolean, when the key
     * is absent.
     */
    private val showSupportedSitesLazy: Lazy<Boolean> = lazy {
        arguments?.getBoolean(SHOW_SUPPORTED_SITES_KEY) ?: false
    }

    private val cwsSitesUrl: String? by cwsSitesUrlLazy
    private val showSupportedSites: Boolean by showSupportedSitesLazy

    /**
     * The provider ties the view model to this fragment's store, so the same instance is returned
     * when the view is recreated while the fragment lives.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(this, CwsNoSubscriptionViewModelFactory(this)).get(CwsNoSubscriptionViewModel::class.java)
    }
    private val viewModel: CwsNoSubscriptionViewModel by viewModelLazy

    @Inject lateinit var viewTransactionsClickListener: TransactionsClickListener
    @Inject lateinit var buySubscriptionClickListener: BuySubscriptionClickListener
    @Inject lateinit var analyticsLogger: AnalyticsLogger

    override fun onAttach(context: Context) {
        // Injection has to come first, because the lateinit logger on the next line, and the
        // listeners used in onCreateView, throw if read before they are set.
        FragmentInjector.inject(this)
        analyticsLogger.trackScreen(this, analyticsScreen("no active subscription"))
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = layoutInflater.inflate(CwsNoSubscriptionLayouts.cwsNoSubscriptionLayout, container, false)
        val noSubscriptionView = view.findViewById<NoSubscriptionView>(CwsNoSubscriptionIds.cwsNoSubscription)

        // Observers are bound to the view lifecycle, so they are removed when the view is
        // destroyed and are not stacked up when onCreateView runs again.
        viewModel.buySubscriptionButtonVisible.observe(viewLifecycleOwner) {
            noSubscriptionView.setBuySubscriptionButtonVisibility(it.toVisibility())
        }

        viewModel.plansToBuy.observe(viewLifecycleOwner) {
            buySubscriptionClickListener.displayPlans(it, cwsSitesUrl, showSupportedSites)
        }

        viewModel.viewTransactions.observe(viewLifecycleOwner) {
            viewTransactionsClickListener.viewTransactions()
        }

        noSubscriptionView.setBuySubscriptionButtonClickListener {
            viewModel.onBuySubscriptionClicked()
        }

        noSubscriptionView.setTransactionsButtonClickListener {
            viewModel.onTransactionsClicked()
        }
        return view
    }

    companion object {
        private const val CWS_PLANS_TO_BUY_KEY = "CWS_PLANS_TO_BUY_KEY"
        private const val CWS_SITES_URL_KEY = "CWS_SITES_URL_KEY"
        private const val SHOW_SUPPORTED_SITES_KEY = "SHOW_SUPPORTED_SITES_KEY"

        /**
         * A null plansToBuy stores a null list. Otherwise each plan is converted to a parcelable,
         * so two plans become an ArrayList of two, the type putParcelableArrayList takes.
         */
        fun newInstance(plansToBuy: List<CwsPlan>?, cwsSitesUrl: String?, showSupportedSites: Boolean, analyticsTag: String?) =
            CwsNoSubscriptionFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(CWS_PLANS_TO_BUY_KEY, plansToBuy?.let { ArrayList(it.map(CwsPlan::toParcelable)) })
                    putString(CWS_SITES_URL_KEY, cwsSitesUrl)
                    putBoolean(SHOW_SUPPORTED_SITES_KEY, showSupportedSites)
                    putAnalyticsTag(analyticsTag)
                }
            }
    }
}
