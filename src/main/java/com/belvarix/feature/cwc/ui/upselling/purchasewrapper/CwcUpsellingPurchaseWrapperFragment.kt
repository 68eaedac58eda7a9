/*
 * Hosts the upselling purchase screen as a child fragment. newInstance stores opaque proxy data
 * and a payment key in the arguments, and onAttach reads them back, injects dependencies and
 * tracks the screen. onCreateView then turns the proxy data into a purchase config through the
 * injected handler to build the child. The fragment must be created through newInstance, or
 * attaching throws. On resume, the shared progress config moves to the upselling purchase step.
 */
package com.belvarix.feature.cwc.ui.upselling.purchasewrapper

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.belvarix.feature.cwc.ui.commons.ProgressConfig
import com.belvarix.feature.cwc.ui.upselling.purchase.UpsellingPurchaseFragment
import com.belvarix.payment.arch.PaymentKey
import com.belvarix.tools.analytics.AnalyticsLogger

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector

import javax.inject.Inject

import analytics.AnalyticsTagHelper
import dagger.android.HasAndroidInjector
import injection.FragmentInjector
import com.dorronex.android.R.id as IdResources
import com.dorronex.android.R.layout as LayoutResources

class CwcUpsellingPurchaseWrapperFragment : Fragment(), HasAndroidInjector {

    /**
     * Public so other code can read the proxy data, while only this fragment assigns it, in
     * obtainParams.
     */
    lateinit var proxyData: Parcelable
        private set
    private lateinit var paymentKey: PaymentKey

    @Inject lateinit var androidInjector: DispatchingAndroidInjector<Any>
    @Inject lateinit var proxyDataHandler: CwcUpsellingPurchaseWrapperProxyDataHandler
    @Inject lateinit var progressConfig: ProgressConfig
    @Inject lateinit var analyticsLogger: AnalyticsLogger

    private fun obtainParams() {
        // Throws if the arguments are missing or hold no parcelable under this key.
        proxyData = arguments?.getParcelable<Parcelable>(ARG_PROXY_DATA) ?: throw IllegalArgumentException("Required value was null.")
        // The safe cast turns a value of another type into null, which leads to the same
        // exception.
        paymentKey = (arguments?.getSerializable(ARG_PAYMENT_KEY) as? PaymentKey) ?: throw IllegalArgumentException("Required value was null.")
    }

    override fun onAttach(context: Context) {
        obtainParams()
        // Injection must come before trackScreen, which uses the injected analyticsLogger, and
        // before onCreateView, which uses proxyDataHandler.
        FragmentInjector.inject(this)
        AnalyticsTagHelper.trackScreen(analyticsLogger, this, "consumption_upsell_purchase")
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutResources.purchaseWrapperLayout, container, false).also {
            // The child is added only on first creation; after recreation the child fragment
            // manager restores it, so adding it again would stack a duplicate.
            if (savedInstanceState == null) {
                childFragmentManager.beginTransaction()
                    .replace(
                        IdResources.purchaseContainer,
                        UpsellingPurchaseFragment.newInstance(proxyDataHandler.getUpsellingPurchaseConfig(proxyData), paymentKey),
                        "UpsellingPurchaseFragment")
                    .commit()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        progressConfig.setUpsellingPurchaseStep()
    }

    /**
     * Lets fragments nested in this one get their injector from it.
     */
    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    companion object {
        private const val ARG_PROXY_DATA = "ARG_PROXY_DATA"
        private const val ARG_PAYMENT_KEY = "ARG_PAYMENT_KEY"

        fun newInstance(proxyData: Parcelable, paymentKey: PaymentKey): CwcUpsellingPurchaseWrapperFragment {
            val fragment = CwcUpsellingPurchaseWrapperFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARG_PROXY_DATA, proxyData)
            bundle.putSerializable(ARG_PAYMENT_KEY, paymentKey)
            fragment.arguments = bundle
            return fragment
        }
    }
}
