/*
 * Runs the payment for an upsell purchase and reports success or failure to an injected listener.
 * onAttach reads the arguments and then injects, because the lazily built view model needs the
 * config, the payment key and the payment factory by its first use in onViewCreated. The payment
 * starts once the view exists and stops when the view is destroyed. Back presses are swallowed
 * while the fragment is started.
 */
package com.belvarix.feature.cwc.ui.upselling.purchase

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.belvarix.feature.cwc.ui.upselling.purchase.android.UpsellingPurchaseConfigParcelable
import com.belvarix.payment.arch.PaymentKey
import injection.inject
import javax.inject.Inject
import upsellingpurchase.PurchaseListener
import upsellingpurchase.PurchaseViewModel
import upsellingpurchase.PurchaseViewModel.PurchaseEvent
import purchaseparcels.toDomain
import purchaseparcels.toParcelable
import com.dorronex.android.R.layout as LayoutResources

class UpsellingPurchaseFragment : Fragment() {

  @Inject lateinit var listener: PurchaseListener
  @Inject lateinit var paymentFactory: UpsellingPurchasePaymentFactory

  /**
   * Not created through ViewModelProvider, so each new fragment instance builds a new payment.
   */
  private val viewModel: PurchaseViewModel by lazy {
    PurchaseViewModel(
        paymentFactory.createPayment(
            paymentKey = paymentKey,
            config = config
        )
    )
  }

  private lateinit var config: UpsellingPurchaseConfig
  private lateinit var paymentKey: PaymentKey
  private val backCallback: OnBackPressedCallback by lazy { BackPressedCallback() }

  override fun onAttach(context: Context) {
    // Throws IllegalArgumentException when either argument is missing, so the fragment must be
    // created through newInstance.
    obtainParams()
    inject(this)
    super.onAttach(context)
    // Passing this as the owner removes the callback when the fragment is destroyed.
    requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    viewModel.events.observe(viewLifecycleOwner) { handleEvent(it) }
    viewModel.startPayment()
    viewModel.loadPayment()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    viewModel.stopPayment()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(LayoutResources.upselling_purchase, container, false)
  }

  private fun obtainParams() {
    config = arguments?.getParcelable<UpsellingPurchaseConfigParcelable>(
        "ARG_CONFIG"
    )?.toDomain()
        ?: throw IllegalArgumentException("Required value was null.")
    // A value of the wrong type also becomes null through the as? cast and throws the same
    // exception.
    paymentKey = arguments?.getSerializable(
        "ARG_PAYMENT_KEY"
    ) as? PaymentKey
        ?: throw IllegalArgumentException("Required value was null.")
  }

  private fun handleEvent(event: PurchaseEvent) {
    when (event) {
      is PurchaseEvent.Failure -> listener.onUpsellingPurchaseFailure(event.error)
      is PurchaseEvent.Success -> listener.onUpsellingPurchaseSuccess(event.result)
      else -> Unit
    }
  }

  companion object PurchaseFactory {

    fun newInstance(
        config: UpsellingPurchaseConfig,
        paymentKey: PaymentKey
    ) = UpsellingPurchaseFragment().apply {
      arguments = Bundle().apply {
        // These keys must match the ones read in obtainParams.
        putParcelable("ARG_CONFIG", config.toParcelable())
        putSerializable("ARG_PAYMENT_KEY", paymentKey)
      }
    }

  }

  // Consumes back presses without any action.
  private class BackPressedCallback : OnBackPressedCallback(true) {
    /**
     * Does nothing, so back navigation is blocked on this screen.
     */
    override fun handleOnBackPressed() = Unit
  }

}
