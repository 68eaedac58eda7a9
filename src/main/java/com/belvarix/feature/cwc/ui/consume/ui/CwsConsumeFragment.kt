/*
 * Shows the confirmation screen for consuming a subscription wash and passes the user's choice to
 * an injected action. newInstance builds the arguments, onAttach reads them, and they feed the
 * ConsumeView binder created in onCreateView. The binder is bound in onResume and unbound in
 * onPause, so it is active only while the fragment is resumed. The binder's confirm callback ends
 * in onCwsConfirmed.
 */
package com.belvarix.feature.cwc.ui.consume.ui

import ae.ConsumeView
import ae.ErrorPresenter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.belvarix.carwash.api.request.StayInOutChoice
import com.belvarix.feature.cwc.ui.commons.ProgressConfig
import com.belvarix.tools.analytics.AnalyticsLogger
import javax.inject.Inject
import analytics.analyticsScreen
import analytics.putAnalyticsTag
import analytics.trackScreen
import cwsconsume.CwsConsumeArgs
import injection.FragmentInjector

class CwsConsumeFragment : Fragment() {

    @Inject
    lateinit var progressConfig: ProgressConfig

    @Inject
    lateinit var errorPresenter: ErrorPresenter

    @Inject
    lateinit var onCwsConsumeConfirmedAction: OnCwsConsumeConfirmedAction

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    private lateinit var argBundle: CwsConsumeArgs
    private lateinit var viewBinder: ConsumeView.Binder

    /**
     * Arguments are read before injection and screen tracking, so a fragment created without
     * newInstance fails here with IllegalArgumentException before any injected field is used.
     */
    override fun onAttach(context: Context) {
        obtainParams()
        FragmentInjector.inject(this)
        analyticsLogger.trackScreen(this, analyticsScreen("subscription wash confirm"))
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = ConsumeView(requireContext())
        viewBinder = ConsumeView.Binder(
            view = view,
            subscriptionDetails = argBundle.subscriptionDetails,
            argBundle.stayInOutType,
            ::onCwsConfirmed
        )
        return view
    }

    override fun onPause() {
        super.onPause()
        viewBinder.unbind()
    }

    override fun onResume() {
        super.onResume()
        viewBinder.bind()
        progressConfig.setConsumeStep()
    }

    /**
     * A null choice shows the injected error presenter. Otherwise the subscription's program is
     * sent as the article number, together with the site id from the same arguments.
     */
    private fun onCwsConfirmed(stayInOutChoice: StayInOutChoice?) {
        if (stayInOutChoice == null) {
            errorPresenter.showError()
        } else {
            onCwsConsumeConfirmedAction.confirm(
                articleNo = argBundle.subscriptionDetails.program,
                siteId = argBundle.siteId,
                stayInOutChoice = stayInOutChoice
            )
        }
    }

    private fun obtainParams() {
        // A missing arguments Bundle and a missing ARG_BUNDLE entry both end in the same
        // exception.
        argBundle = arguments?.getParcelable(ARG_BUNDLE) ?: throw IllegalArgumentException("Missing bundle")
    }

    companion object {
        fun newInstance(
            bundle: CwsConsumeArgs,
            analyticsTag: String?
        ): CwsConsumeFragment {
            val fragment = CwsConsumeFragment()
            val fragArgs = Bundle()
            with(fragArgs) {
                putParcelable(ARG_BUNDLE, bundle)
                // The analytics tag, which may be null, is stored in the same arguments Bundle as
                // the args.
                putAnalyticsTag(analyticsTag)
            }
            fragment.arguments = fragArgs
            return fragment
        }
    }

}

private const val ARG_BUNDLE = "arg_bundle"
