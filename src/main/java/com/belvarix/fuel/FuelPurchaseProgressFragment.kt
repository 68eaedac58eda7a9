/*
 * Shows a fuel purchase in progress in a custom view. The arguments built by new carry a required
 * FuelPurchaseBundle and an optional reservation amount, which the two getters at the end read
 * back. Dependencies are injected in onAttach, the view is built in onCreateView, and
 * onActivityCreated then wires MvvmView and ViewBinder to it, so that call order must hold. Back
 * presses and activity results are not handled here; they are pushed out to the onBackPressed
 * stream and to activityResultHelper.
 */
package com.belvarix.fuel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dorronex.commons.money.Money
import com.belvarix.pelnotro.feature.FeatureProvider
import com.belvarix.pelnotro.feature.payment.receipt.ReceiptPaymentMethodDictionary
import com.belvarix.pelnotro.fragments.BaseFragment
import com.belvarix.fuel.FuelPurchaseProgressView.MvvmView
import com.belvarix.fuel.FuelPurchaseProgressView.ViewBinder
import com.belvarix.util.OnBackPressedListener
import com.priretia.payment.fuel.api.response.FuelReceipt
import com.priretia.payment.util.ActivityResultHelper

import money.MoneyConverter
import money.SerializableMoney

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import injection.FragmentInjector
import javax.inject.Inject

class FuelPurchaseProgressFragment : BaseFragment(), OnBackPressedListener {

  companion object {
    private const val ARG_FUEL_PURCHASE_BUNDLE = "ARG_FUEL_PURCHASE_BUNDLE"
    private const val ARG_FUEL_RESERVATION_AMOUNT = "ARG_FUEL_RESERVATION_AMOUNT"
    /**
     * qualifiedName is null only for local or anonymous classes, so the assertion cannot fail for
     * this named class.
     */
    val TAG = FuelPurchaseProgressFragment::class.qualifiedName!!

    fun new(fuelPurchaseBundle: FuelPurchaseBundle, fuelReservationAmount: Money? = null): FuelPurchaseProgressFragment {
      return FuelPurchaseProgressFragment().apply {
        arguments = Bundle().apply {
          putParcelable(ARG_FUEL_PURCHASE_BUNDLE, fuelPurchaseBundle)
          // The key is written only for a non-null amount; when it is absent,
          // fuelReservationAmount reads null.
          fuelReservationAmount?.apply {
            putSerializable(ARG_FUEL_RESERVATION_AMOUNT, MoneyConverter.toSerializableMoney(this))
          }
        }
      }
    }
  }

  val activityResultHelper = ActivityResultHelper()

  @Inject lateinit var viewModel: FuelPurchaseProgressViewModel
  @Inject lateinit var fuelStepViewWrapper: FuelStepViewWrapper
  @Inject lateinit var upNavigationVisibilityUseCase: UpNavigationVisibilityUseCase
  @Inject lateinit var featureProvider: FeatureProvider
  @Inject lateinit var paymentProviderDictionary: ReceiptPaymentMethodDictionary

  private lateinit var viewBinder: ViewBinder
  private lateinit var view: FuelPurchaseProgressView
  private val _onBackPressed = PublishSubject.create<Unit>()
  val onBackPressed: Observable<Unit> = _onBackPressed

  override fun onAttach(context: Context) {
    // Runs before super.onAttach so the lateinit fields are set before any later lifecycle step
    // reads them, since reading an unset one throws.
    FragmentInjector.inject(this)
    super.onAttach(context)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    view = FuelPurchaseProgressView(requireContext())
    return view
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Uses the view from onCreateView, which the fragment lifecycle runs before this callback. The
    // observers below are tied to viewLifecycleOwner and are removed when the view is destroyed.
    val mvvmView = MvvmView(requireActivity(), view, fuelStepViewWrapper, upNavigationVisibilityUseCase, onBackPressed, paymentProviderDictionary)
    viewBinder = ViewBinder(mvvmView, viewModel)
    viewBinder.onShowSummaryUnavailable().observe(viewLifecycleOwner) {
      mvvmView.showSummaryUnavailableDialog()
    }
    viewBinder.onShowSummary().observe(viewLifecycleOwner) { (processId: String, receipt: FuelReceipt) ->
      mvvmView.showSummary(receipt, processId)
    }
    // The observer receives both the view model and the binder, tying their work to the view's
    // lifecycle.
    viewLifecycleOwner.lifecycle.addObserver(FuelPurchaseLifecycleObserver(viewModel, viewBinder))
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    activityResultHelper.emitResult(requestCode, resultCode, data)
  }

  override fun onBackPressed(): Boolean {
    // A PublishSubject delivers only to current subscribers, so a press with no subscriber is
    // dropped. Returning true marks the press as handled either way.
    _onBackPressed.onNext(Unit)
    return true
  }

  /**
   * Throws if the fragment was created without new or the key is missing.
   */
  val fuelPurchaseBundle: FuelPurchaseBundle
    get() = arguments
      ?.getParcelable<FuelPurchaseBundle>(ARG_FUEL_PURCHASE_BUNDLE)
      ?: throw IllegalArgumentException("No fuel purchase bundle")

  val fuelReservationAmount: Money?
    get() = (arguments
      ?.getSerializable(ARG_FUEL_RESERVATION_AMOUNT)
      ?.let { it as? SerializableMoney })
      ?.let { MoneyConverter.toMoney(it) }
}
