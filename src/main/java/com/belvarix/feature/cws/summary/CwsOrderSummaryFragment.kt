/*
 * Shows an order summary for a subscription plan and passes its confirmation on. onAttach injects
 * dependencies. onCreateView inflates the layout, finds the summary view and feeds it the view
 * model's plan type, name, price details and total price. onActivityCreated then wraps that view
 * in a presenter and binder whose bind and unbind follow the view lifecycle. A confirmed payment
 * key goes to the injected listener together with the proxy data from the arguments, and an
 * add-card request opens a card screen whose successful result reloads payment methods.
 */
package com.belvarix.feature.cws.summary

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dorronex.android.R
import com.dorronex.commons.proguard.KeepNames
import com.belvarix.carwash.StatefulPaymentMethodViewModel
import com.belvarix.feature.addcard.AddAdyenCardActivity
import com.belvarix.tools.analytics.AnalyticsLogger
import com.belvarix.view.cws.order.summary.CwsOrderSummaryView
import cwsorder.CwsOrderSummaryPresenter
import cwsorder.CwsOrderSummaryViewBinder
import cwsorder.CwsOrderSummaryViewModel
import cwsorder.CwsOrderSummaryViewModelFactory
import cwsorder.OnCwsOrderSummaryConfirmedListener
import paymentmethod.ConfirmPaymentTextProvider
import analytics.AnalyticsTagHelper
import injection.FragmentInjector
import cwsplan.CwsPlan2 as CwsPlan
import cwsplan.PlanType
import cwsplan.PlanTypeDictionary
import javax.inject.Inject

@KeepNames
class CwsOrderSummaryFragment : Fragment() {

  private lateinit var cwsOrderSummaryView: CwsOrderSummaryView
  private lateinit var viewBinder: CwsOrderSummaryViewBinder

  /**
   * Created on first use, which is the first observe call in onCreateView; ViewModelProvider
   * scopes it to this fragment, so it outlives view recreation and configuration changes.
   */
  private val cwsOrderSummaryViewModel: CwsOrderSummaryViewModel by lazy {
    ViewModelProvider(this, CwsOrderSummaryViewModelFactory(this))
      .get(CwsOrderSummaryViewModel::class.java)
  }

  @Inject internal lateinit var paymentMethodViewModel: StatefulPaymentMethodViewModel
  @Inject lateinit var confirmPaymentPaymentMethodTextProvider: ConfirmPaymentTextProvider
  @Inject lateinit var planTypeDictionary: PlanTypeDictionary
  @Inject lateinit var analyticsLogger: AnalyticsLogger
  @Inject lateinit var onCwsOrderSummaryConfirmedListener: OnCwsOrderSummaryConfirmedListener

  /**
   * Runs after onCreateView, so the lateinit cwsOrderSummaryView is already set when the presenter
   * receives it.
   */
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    val cwsOrderSummaryPresenter =
        CwsOrderSummaryPresenter(cwsOrderSummaryView, confirmPaymentPaymentMethodTextProvider)
    viewBinder = CwsOrderSummaryViewBinder(
        cwsOrderSummaryPresenter, cwsOrderSummaryViewModel, paymentMethodViewModel
    )
    // The observer follows the view's lifecycle: ON_CREATE, right after this, runs bind() and
    // starts the payment method model, and a recreated view binds anew.
    viewLifecycleOwner.lifecycle.addObserver(CwsOrderSummaryLifecycleObserver(paymentMethodViewModel, viewBinder))
  }

  override fun onAttach(context: Context) {
    // Injection has to come first, because trackScreen reads analyticsLogger, which is lateinit
    // and would throw if read before injection.
    FragmentInjector.inject(this)
    AnalyticsTagHelper.trackScreen(
        analyticsLogger, this, AnalyticsTagHelper.tagFor(this, "order summary")
    )
    super.onAttach(context)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // 213 is the request code used when the card screen is launched below; other codes and
    // cancelled results are ignored, and refreshing lets a newly added card show among the payment
    // methods.
    if (requestCode == 213 && resultCode == Activity.RESULT_OK) {
      paymentMethodViewModel.refreshPaymentMethods()
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View {
    val view = layoutInflater.inflate(R.layout.fragment_cws_order_summary, container, false)
    cwsOrderSummaryView = view.findViewById(R.id.orderSummaryView)

    // Observers are tied to viewLifecycleOwner, so they are removed with the view and registered
    // again when it is recreated, rather than piling up.
    cwsOrderSummaryViewModel.confirmedPaymentKey().observe(viewLifecycleOwner) { paymentKey ->
      val proxyData: Parcelable? = arguments?.getParcelable(CWS_REGISTRATION_PROXY_DATA_KEY)

      // Proxy data is read from the arguments at each confirmation and is null when newInstance
      // received null.
      onCwsOrderSummaryConfirmedListener.onCwsOrderSummaryConfirmed(
          paymentKey,
          proxyData
      )
    }

    cwsOrderSummaryViewModel.addCardRequested().observe(viewLifecycleOwner) {
      startActivityForResult(
          AddAdyenCardActivity.createIntent(requireActivity(), false),
          213
      )
    }

    // The dictionary maps the plan type to a string resource id, which getString turns into the
    // label text.
    cwsOrderSummaryViewModel.planType().observe(viewLifecycleOwner) { planType ->
      val planTypeNameRes = planTypeDictionary.getPlanTypeNameResV2(planType)
      cwsOrderSummaryView.setSubscriptionType(getString(planTypeNameRes))
    }

    cwsOrderSummaryViewModel.planName().observe(viewLifecycleOwner) { planName ->
      cwsOrderSummaryView.setPlanName(planName)
    }

    cwsOrderSummaryViewModel.summaryConfirmation().observe(viewLifecycleOwner) { priceDetails ->
      cwsOrderSummaryView.setPlanPriceDetails(priceDetails)
    }

    cwsOrderSummaryViewModel.totalPrice().observe(viewLifecycleOwner) { totalPrice ->
      cwsOrderSummaryView.setTotalPrice(totalPrice)
    }

    return view
  }

  companion object {
    /**
     * Bundle keys shared between newInstance and the code that reads the arguments; the proxy-data
     * key must stay the same on both sides.
     */
    private const val CWS_PLAN_KEY = "CWS_PLAN_KEY"
    private const val CWS_PLAN_TYPE_KEY = "CWS_PLAN_TYPE_KEY"
    private const val CWS_STATION_ID_KEY = "CWS_STATION_ID_KEY"
    private const val CWS_REGISTRATION_NUMBER_KEY = "CWS_REGISTRATION_NUMBER_KEY"
    private const val CWS_REGISTRATION_PROXY_DATA_KEY = "CWS_REGISTRATION_PROXY_DATA_KEY"

    fun newInstance(
      cwsPlan: CwsPlan,
      planType: PlanType,
      stationId: Long,
      registrationNumber: String,
      proxyData: Parcelable?,
      analyticsTag: String?
    ): CwsOrderSummaryFragment {
      val cwsOrderSummaryFragment = CwsOrderSummaryFragment()
      val cwsOrderSummarySettings = Bundle().apply {
        putParcelable(CWS_PLAN_KEY, cwsPlan)
        putParcelable(CWS_PLAN_TYPE_KEY, planType)
        putLong(CWS_STATION_ID_KEY, stationId)
        putString(CWS_REGISTRATION_NUMBER_KEY, registrationNumber)
        putParcelable(CWS_REGISTRATION_PROXY_DATA_KEY, proxyData)
        // Adds the analytics tag into this bundle, where tagFor reads it in onAttach.
        AnalyticsTagHelper.putTag(this, analyticsTag)
      }

      // The framework keeps arguments and restores them when it recreates the fragment, which
      // constructor parameters would not survive.
      cwsOrderSummaryFragment.arguments = cwsOrderSummarySettings
      return cwsOrderSummaryFragment
    }
  }
}
