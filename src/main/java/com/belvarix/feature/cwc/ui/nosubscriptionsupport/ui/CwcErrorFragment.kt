/*
 * Shows a configurable error screen and reports the user's response through the Fragment Result
 * API. What it shows and sends comes from a parcelable Configuration read in onAttach. That
 * Configuration holds text resources for the view, an optional analytics screen name, and an
 * optional request key with a proxy Bundle. The CwcErrorView binder built in onCreateView is bound
 * in onResume and unbound in onPause.
 */
package com.belvarix.feature.cwc.ui.nosubscriptionsupport.ui

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.belvarix.feature.cwc.ui.commons.ProgressConfig
import com.belvarix.tools.analytics.AnalyticsLogger
import ee.CwcErrorView
import javax.inject.Inject
import kotlinx.parcelize.Parcelize
import analytics.analyticsScreen
import analytics.putAnalyticsTag
import analytics.trackScreen
import injection.FragmentInjector

class CwcErrorFragment : Fragment() {

    @Inject
    lateinit var progressConfig: ProgressConfig

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    private lateinit var viewBinder: CwcErrorView.Binder
    private lateinit var configuration: Configuration

    /**
     * Here injection runs before obtainParams. Screen tracking is skipped when the configuration
     * has no analytics screen name.
     */
    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        obtainParams()
        configuration.analyticsScreenName?.let {
            analyticsLogger.trackScreen(this, analyticsScreen(it))
        }
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = CwcErrorView(requireContext())
        viewBinder = CwcErrorView.Binder(
            view,
            configuration.titleTextRes,
            configuration.messageTextRes,
            configuration.primaryButtonTextRes,
            configuration.secondaryButtonTextRes,
            {
                // With no request code, neither callback sends anything. Otherwise the first
                // callback sends result code 101 and the second sends 100, each with the
                // configuration's proxy data.
                configuration.requestCode?.let { sendResult(it, 101, proxyData = configuration.proxyData) }
            },
            {
                configuration.requestCode?.let { sendResult(it, 100, proxyData = configuration.proxyData) }
            }
        )
        return view
    }

    override fun onPause() {
        super.onPause()
        viewBinder.unbind()
    }

    override fun onResume() {
        super.onResume()
        progressConfig.setNoCarWashStep()
        viewBinder.bind()
    }

    private fun obtainParams() {
        // requireNotNull throws IllegalArgumentException when the arguments or the ARG_CONFIG
        // entry are missing.
        configuration = requireNotNull(arguments?.getParcelable<Configuration>(ARG_CONFIG))
    }

    private fun sendResult(
        requestCode: String,
        resultCode: Int,
        proxyData: Bundle?
    ) {
        // The app class loader lets the receiver unmarshal custom Parcelable values inside the
        // proxy Bundle. A null proxy skips this step and is stored as a null DATA_ARG entry.
        proxyData?.classLoader = requireContext().classLoader
        // The result Bundle always carries the code under RESULT_ARG and the proxy under DATA_ARG,
        // sent under the request code as the key.
        setFragmentResult(
            requestKey = requestCode,
            Bundle().apply {
                putInt(RESULT_ARG, resultCode)
                putBundle(DATA_ARG, proxyData)
            }
        )
    }

    companion object {
        fun newInstance(
            configuration: Configuration,
            analyticsTag: String?
        ): CwcErrorFragment {
            val fragment = CwcErrorFragment()
            val fragArgs = Bundle()
            with(fragArgs) {
                putParcelable(ARG_CONFIG, configuration)
                putAnalyticsTag(analyticsTag)
            }
            fragment.arguments = fragArgs
            return fragment
        }
    }

    /**
     * Every field is nullable, and the text resources are passed to the binder as they are,
     * including nulls.
     */
    @Parcelize
    data class Configuration(
        val requestCode: String?,
        val titleTextRes: Int?,
        val messageTextRes: Int?,
        val primaryButtonTextRes: Int?,
        val secondaryButtonTextRes: Int?,
        val proxyData: Bundle?,
        val analyticsScreenName: String?
    ) : Parcelable

}

private const val ARG_CONFIG = "arg_config"
private const val RESULT_ARG = "RESULT_ARG"
private const val DATA_ARG = "DATA_ARG"
