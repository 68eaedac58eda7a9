/*
 * Shows the active subscription and a list of upselling options, and passes the user's choice to
 * an injected listener. The view model publishes options state, progress and selection events,
 * which onCreateView observes with the view's lifecycle so no update reaches a destroyed view.
 * Each options state rebuilds the whole list and then reports to the view model that options were
 * shown. Row clicks and the Continue button go to the view model, and the selection event it emits
 * is forwarded to the listener. newInstance stores the subscription, the options and the proxy
 * data in the argument Bundle under fixed keys.
 */
package com.belvarix.feature.cwc.ui.upselling.options

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.belvarix.feature.cwc.domain.model.UpsellingOption
import com.belvarix.feature.cwc.ui.commons.ProgressConfig
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import com.belvarix.tools.analytics.AnalyticsLogger
import upsellingoptions.OptionSelectedEvent
import upsellingoptions.UpsellingOptionsState
import upsellingoptions.UpsellingOptionsView
import upsellingoptions.UpsellingOptionsViewModel
import upsellingoptions.UpsellingOptionsViewModelFactory
import listitems.UpsellingHeaderItem
import listitems.UpsellingListItem
import listitems.UpsellingOptionItem
import optionparcels.toParcelable
import analytics.tagScreen
import injection.inject
import javax.inject.Inject
import money.format
import upselling.UpsellingType as OptionType
import com.dorronex.android.R.string as StringResources
import subscriptionparcels.toParcelable

class UpsellingOptionsFragment : Fragment() {

  @Inject lateinit var onUpsellingOptionSelectedListener: OnUpsellingOptionSelectedListener
  @Inject lateinit var progressConfig: ProgressConfig
  @Inject lateinit var analyticsLogger: AnalyticsLogger

  /**
   * Created on first use in onCreateView, with this fragment as owner, so ViewModelProvider
   * returns the same instance after a configuration change.
   */
  private val viewModel by lazy {
    ViewModelProvider(this, UpsellingOptionsViewModelFactory(this)).get(UpsellingOptionsViewModel::class.java)
  }

  override fun onAttach(context: Context) {
    // Injection must come first because analyticsLogger is lateinit, and reading it earlier throws
    // UninitializedPropertyAccessException.
    inject(this)
    analyticsLogger.tagScreen(this, "consumption_upsell_options")
    super.onAttach(context)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    val optionsView = UpsellingOptionsView(requireContext())

    viewModel.options.observe(viewLifecycleOwner) { bindOptions(optionsView, it) }
    viewModel.progress.observe(viewLifecycleOwner) { applyProgress(optionsView, it) }
    viewModel.optionSelected.observe(viewLifecycleOwner) { onOptionSelected(it) }

    optionsView.setOnContinueClickListener { onContinueClicked() }

    return optionsView
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume, so the progress step is set again when the user returns to this
    // screen.
    progressConfig.setUpsellingOptionsStep()
  }

  private fun buildItems(
      activeSubscriptionDetails: ActiveSubscriptionDetails,
      upsellingOptions: List<UpsellingOption>
  ) = mutableListOf<UpsellingListItem>().apply {
    // Row order is the header, then the active subscription with no price, then one row per option
    // in input order, so two options give four items.
    UpsellingHeaderItem().let(::add)
    UpsellingOptionItem(
        description = requireContext().getString(StringResources.upselling_active_subscription),
        name = activeSubscriptionDetails.name,
        price = null,
        onClick = { viewModel.selectOption(null) }
    )
        .let(::add)
    upsellingOptions
        .map { UpsellingOptionItem(it.description, it.name, it.describe(), { viewModel.selectOption(it) }) }
        .forEach(::add)
  }

  /**
   * Adapts the single event to the listener's two-argument method and passes the proxy data
   * through unchanged.
   */
  private fun OnUpsellingOptionSelectedListener.onUpsellingOptionSelected(
      event: OptionSelectedEvent
  ) {
    onUpsellingOptionSelected(event.option, event.proxyData)
  }

  private fun UpsellingOption.describe(): String {
    // Included options show a fixed string, while one-time upgrades show their price formatted
    // with the currency code.
    return when (type) {
      OptionType.Included -> requireContext().getString(StringResources.upselling_option_included)
      OptionType.OneTimeUpgrade -> price.value.format(price.currency.currencyCode)
    }
  }

  private fun bindOptions(optionsView: UpsellingOptionsView, state: UpsellingOptionsState) {
    optionsView.setUpsellingOptions(buildItems(state.details, state.options))
    // Called after every emitted state, not only the first one.
    viewModel.onOptionsShown()
  }

  private fun onContinueClicked() = viewModel.onContinue()

  private fun applyProgress(optionsView: UpsellingOptionsView, progress: Int?) {
    optionsView.setProgress(progress)
  }

  private fun onOptionSelected(event: OptionSelectedEvent) = onUpsellingOptionSelectedListener
      .onUpsellingOptionSelected(event = event)

  companion object OptionsFactory {
    fun newInstance(
        activeSubscriptionDetails: ActiveSubscriptionDetails,
        upsellingOptions: List<UpsellingOption>,
        proxyData: Parcelable?
    ) = UpsellingOptionsFragment().apply {
      arguments = Bundle().apply {
        putParcelable("arg_active_subscription", activeSubscriptionDetails.toParcelable())
        putParcelableArrayList(
            "arg_upselling_options",
            upsellingOptions.map { it.toParcelable() }
                .let(::ArrayList)
        )
        putParcelable("arg_car_wash_consumption_proxy_data", proxyData)
      }
    }

  }
}
