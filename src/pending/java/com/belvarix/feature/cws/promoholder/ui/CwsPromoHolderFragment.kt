/*
 * Hosts the car wash plan screens in one container and swaps the child fragment whenever the view
 * model emits an event. Injection runs on attach, the event observer is registered once the view
 * exists, and the view model is started on each onStart. Events then pass through handleTabEvent
 * into showChildFragment. A plan selection changes no screen: it goes to the injected listener
 * together with the showSupportedSites flag kept in the arguments bundle.
 */
package com.belvarix.feature.cws.promoholder.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belvarix.cws.purchase.init.feature.ui.CwsSubscriptionFragment
import com.belvarix.feature.cws.promoholder.ui.details.CwsBasicDetailsFragment
import com.belvarix.feature.cws.promoholder.ui.holdsubscription.CwsHoldSubscriptionFragment
import com.belvarix.feature.cws.promoholder.ui.nosubscription.CwsBasicNoSubscriptionFragment
import com.belvarix.feature.cws.promoholder.ui.promo.CwsPromoFragment
import com.belvarix.feature.cws.subscription.plans.ui.CwsSubscriptionPlansFragment
import logging.Logger
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import ff.CwsPromoHolderViewModel
import ff.CwsPromoHolderViewModel.Event
import ff.PlanSelectedListener
import javax.inject.Inject
import dagger.android.HasAndroidInjector
import injection.FragmentInjector
import cwsplan.PlanType as CwsReceiptStatus
import com.dorronex.android.R.layout as LayoutIds
import com.dorronex.android.R.id as ViewIds

class CwsPromoHolderFragment : Fragment(), HasAndroidInjector {

    /**
     * The flag is kept in the arguments bundle. If arguments is null, the getter returns false and
     * the setter does nothing, so a fragment built without newInstance ignores writes.
     */
    var showSupportedSites: Boolean
        get() = arguments?.getBoolean("SHOW_SUPPORTED_SITES") ?: false
        set(value) {
            arguments?.putBoolean("SHOW_SUPPORTED_SITES", value)
        }

    @Inject
    lateinit var viewModel: CwsPromoHolderViewModel

    @Inject
    lateinit var planSelectedListener: PlanSelectedListener

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    companion object {
        fun newInstance(): CwsPromoHolderFragment {
            return CwsPromoHolderFragment().apply {
                // An empty bundle gives the showSupportedSites setter somewhere to write. Until
                // something is set, reads return false.
                arguments = Bundle()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = inflater.inflate(
        LayoutIds.fragmentCwsPromoHolder,
        container,
        false
    )

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so viewModel, planSelectedListener and
        // androidInjector are set before any later lifecycle call uses them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onStart() {
        super.onStart()
        // onViewCreated runs before onStart, so the event observer is already registered when the
        // view model starts.
        viewModel.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tying the observer to the view lifecycle stops event delivery once the view is
        // destroyed, and each new view registers again.
        viewModel.events.observe(viewLifecycleOwner) { event ->
            handleTabEvent(event)
        }
    }

    private fun handleTabEvent(event: Event) {
        Logger.log("Tab event: $event")
        // Every event except PlanSelected replaces the child in the container with a new fragment.
        // The details screen receives the PlanType alias itself as its plan type argument.
        when (event) {
            is Event.ShowSubscription -> showChildFragment(
                CwsSubscriptionFragment.newInstance(LayoutIds.cwsSubscriptionContent),
                "CwsSubscriptionFragment"
            )

            is Event.ShowPromo -> showChildFragment(
                CwsPromoFragment.newInstance("car wash plan"),
                "CwsPromoFragment"
            )

            is Event.ShowDetails -> showChildFragment(
                CwsBasicDetailsFragment.newInstance(
                    event.details,
                    CwsReceiptStatus,
                    "car wash plan"
                ),
                "CwsBasicDetailsFragment"
            )

            is Event.ShowPlans -> showChildFragment(
                CwsSubscriptionPlansFragment.newInstance(
                    event.plans,
                    event.sitesUrl,
                    "car wash plan"
                ),
                "CwsSubscriptionPlansFragment"
            )

            is Event.ShowNoSubscription -> showChildFragment(
                CwsBasicNoSubscriptionFragment.newInstance("car wash plan"),
                "CwsBasicNoSubscriptionFragment"
            )

            is Event.PlanSelected -> planSelectedListener.onPlanSelected(event.plan, showSupportedSites)

            is Event.ShowHold -> {
                // A hold caused by the monthly limit opens the same details fragment as
                // ShowDetails. Any other reason, null included, opens the hold screen and passes
                // that reason on.
                if (event.details.statusReason == "MONTHLY_LIMIT_EXCEEDED") {
                    showChildFragment(
                        CwsBasicDetailsFragment.newInstance(
                            event.details,
                            CwsReceiptStatus,
                            "car wash plan"
                        ),
                        "CwsBasicDetailsFragment"
                    )
                } else {
                    showChildFragment(
                        CwsHoldSubscriptionFragment.newInstance("car wash plan", event.details.statusReason),
                        "CwsHoldSubscriptionFragment"
                    )
                }
            }
        }
    }

    /**
     * Child fragments that inject themselves through their host get the dispatching injector
     * supplied here.
     */
    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    private fun showChildFragment(fragment: Fragment, tag: String) {
        // replace removes whatever child is in promoHolderContainer before adding the new one.
        // commit runs the transaction asynchronously, and the tag lets the child be found later by
        // name.
        childFragmentManager
            .beginTransaction()
            .replace(ViewIds.promoHolderContainer, fragment, tag)
            .commit()
    }
}
