/*
 * Shows a purchase receipt. On attach, the fragment is injected and reports a screen view. It then
 * builds a ReceiptView and fills each field by observing one value of a ReceiptViewModel. Each
 * observed value goes through a private ReceiptView extension, and some of these first format it
 * with string resources, the expiry date formatter or the plan type dictionary. The confirm button
 * forwards to the injected listener, and the companion factory packs the receipt data and an
 * optional analytics tag into the arguments bundle.
 */
package com.belvarix.feature.cws.receipt

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.dorronex.android.R
import com.belvarix.tools.analytics.AnalyticsLogger

import cwsreceipt.CardData
import cwsreceipt.CwsReceiptData
import cwsreceipt.OnCwsReceiptConfirmedListener
import cwsreceipt.ReceiptView
import cwsreceipt.ReceiptViewModel
import cwsreceipt.ReceiptViewModelFactory

import cwsplan.PlanType
import cwsplan.PlanTypeDictionary

import dateformat.ExpiryDateFormatter

import analytics.AnalyticsTagHelper
import injection.FragmentInjector

import javax.inject.Inject

class CwsPurchaseReceiptFragment : Fragment() {

  @Inject lateinit var planTypeDictionary: PlanTypeDictionary
  @Inject lateinit var onCwsReceiptConfirmedListener: OnCwsReceiptConfirmedListener
  @Inject lateinit var expiryDateFormatter: ExpiryDateFormatter
  @Inject lateinit var analyticsLogger: AnalyticsLogger

  /**
   * The model is created on first access in onCreateView and is scoped to this fragment, so it
   * outlives configuration changes.
   */
  private val viewModel: ReceiptViewModel by lazy {
    ViewModelProvider(this, ReceiptViewModelFactory(this))[ReceiptViewModel::class.java]
  }

  override fun onAttach(context: Context) {
    // Injection must run first, because the next line reads the lateinit analyticsLogger and would
    // throw if it were still unset.
    FragmentInjector.inject(this)
    AnalyticsTagHelper.trackScreen(analyticsLogger, this,
            AnalyticsTagHelper.tagFor(this,
                    "receipt"))
    super.onAttach(context)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedState: Bundle?
  ): View {
    val context = requireContext()
    val view = ReceiptView(context)

    // Observers are bound to the view lifecycle, so they stop when the view is destroyed and do
    // not pile up when it is recreated.
    viewModel.headerContent().observe(viewLifecycleOwner) {
      view.bindHeaderContent(it)
    }

    viewModel.cardData().observe(viewLifecycleOwner) {
      view.bindCardDetails(it)
    }

    viewModel.date().observe(viewLifecycleOwner) {
      view.bindDate(it)
    }

    viewModel.orderId().observe(viewLifecycleOwner) {
      view.bindOrderId(it)
    }

    viewModel.planType().observe(viewLifecycleOwner) {
      view.bindPlanType(it)
    }

    viewModel.planName().observe(viewLifecycleOwner) {
      view.bindPlanName(it)
    }

    viewModel.planDescription().observe(viewLifecycleOwner) {
      view.bindPlanDescription(it)
    }

    viewModel.totalPrice().observe(viewLifecycleOwner) {
      view.bindTotalPrice(it)
    }

    view.setOnConfirmListener {
      onConfirmClicked()
    }

    return view
  }

  private fun ReceiptView.bindPlanName(text: String) {
    setPlanName(text)
  }

  private fun ReceiptView.bindPlanDescription(text: String) {
    setPlanDescription(text)
  }

  private fun ReceiptView.bindTotalPrice(text: String) {
    setTotalPrice(text)
  }

  private fun onConfirmClicked() {
    onCwsReceiptConfirmedListener.onCwsReceiptConfirmed()
  }

  private fun ReceiptView.bindDate(date: String) {
    // Unlike the other text fields, the raw date string is passed through the formatter before it
    // is shown.
    setDate(expiryDateFormatter.format(date))
  }

  private fun ReceiptView.bindOrderId(orderId: String) {
    setOrderId(orderId)
  }

  private fun ReceiptView.bindHeaderContent(
    orderId: String
  ) {
    // Despite its name, orderId here is the header value, and it is inserted into a formatted
    // resource string.
    val content = getString(R.string.cws_purchase_receipt_content, orderId)
    setHeaderContent(content)
  }

  private fun ReceiptView.bindCardDetails(
    creditCard: CardData
  ) {
    // Only the last four digits are placed into the masked card text.
    val cardNumber =
      getString(R.string.receipt_typed_masked_card, creditCard.lastFourDigits)

    setCardNumber(cardNumber)
    setCardIcon(creditCard.cardIcon())
  }

  private fun ReceiptView.bindPlanType(planType: PlanType) {
    // The dictionary supplies a string resource id, which getString resolves to the shown name.
    val planTypeName = getString(planTypeDictionary.getPlanTypeNameResV2(planType))
    setPlanType(planTypeName)
  }

  companion object Factory {

    fun newInstance(
      cwsReceiptData: CwsReceiptData,
      analyticsTag: String?
    ) = CwsPurchaseReceiptFragment().apply {
      arguments = Bundle().apply {
        // Anything that reads the receipt back must use this same key.
        putParcelable("cwsReceipt", cwsReceiptData)

        AnalyticsTagHelper.putTag(this, analyticsTag)
      }
    }
  }
}
