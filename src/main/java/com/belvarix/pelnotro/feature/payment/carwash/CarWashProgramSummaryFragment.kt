/*
 * Shows the summary for one chosen car wash program and starts payment when the user confirms.
 * Injection happens in onAttach and the layout is built in onCreateView. The binder is built in
 * onActivityCreated, once the view exists, and joins the view, the view model, a navigator on the
 * child fragment manager, a consent presenter and the payment-method model. onResume subscribes
 * the view model, starts the payment-method model, binds the binder and sets the step to
 * PROGRAM_SUMMARY, and onPause undoes these in reverse order. A confirm event from the view model
 * launches the payment flow for a result, and that result is passed back to the view model.
 */
package com.belvarix.pelnotro.feature.payment.carwash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import analytics.AnalyticsTagHelper
import carwash.CarWashProgramSummaryLayout
import carwash.CarWashProgramSummaryView
import carwash.CarWashProgramSummaryViewBinder
import carwash.CarWashProgramSummaryViewModel
import carwash.CarWashSummaryNavigator
import com.belvarix.carwash.StatefulPaymentMethodViewModel
import com.belvarix.carwash.api.response.CarWashProgram
import com.belvarix.carwash.api.response.StayInOutType
import com.belvarix.pelnotro.feature.payment.CarWashStep
import com.belvarix.pelnotro.fragments.BaseFragment
import com.belvarix.tools.analytics.AnalyticsLogger
import com.belvarix.util.SetProgressUseCase
import tacconsent.TacConsentPresenter
import tac.TacDictionary
import injection.FragmentInjector
import javax.inject.Inject
import payment.PaymentFlowLauncher

class CarWashProgramSummaryFragment : BaseFragment() {

	companion object CarWashProgramSummaryFactory {
		private val TAG = CarWashProgramSummaryFragment::class.java.simpleName
		const val PARAM_PROGRAM = "washProgram"
		const val PARAM_STAY_IN_OUT_TYPE = "stayInOutType"

		fun getTag(): String = TAG

		/**
		 * The argument keys are public constants, so other code can read the program and
		 * stay-in/out type back from this bundle.
		 */
		fun newInstance(
			program: CarWashProgram,
			stayInOutType: StayInOutType,
			analyticsTag: String?
		): CarWashProgramSummaryFragment {
			val fragment = CarWashProgramSummaryFragment()
			val arguments = Bundle().apply {
				putString(PARAM_STAY_IN_OUT_TYPE, stayInOutType.serializedName)
				putParcelable(PARAM_PROGRAM, program)
				AnalyticsTagHelper.putTag(this, analyticsTag)
			}
			fragment.arguments = arguments
			return fragment
		}
	}

	@Inject
	internal lateinit var carWashProgressUseCase: SetProgressUseCase

	@Inject
	lateinit var viewModel: CarWashProgramSummaryViewModel

	@Inject
	lateinit var nameResolver: TacDictionary

	@Inject
	internal lateinit var paymentMethodViewModel: StatefulPaymentMethodViewModel

	private lateinit var view: CarWashProgramSummaryView
	private lateinit var viewBinder: CarWashProgramSummaryViewBinder

	@Inject
	lateinit var analyticsLogger: AnalyticsLogger

	/**
	 * onCreateView runs before this callback, so view is set when the binder is built, and
	 * onResume runs later, so bind always finds a binder.
	 */
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		viewBinder = CarWashProgramSummaryViewBinder(view, viewModel, CarWashSummaryNavigator(childFragmentManager), TacConsentPresenter(this, nameResolver), paymentMethodViewModel)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// 1470 is the request code the payment flow is launched with in onConfirmRequested
		when (requestCode) {
			1470 -> viewModel.onFlowResult()
			else -> { /* ignored */
			}
		}
	}

	override fun onAttach(context: Context) {
		// The logger is injected, so injection must come before trackScreen.
		FragmentInjector.inject(this)
		AnalyticsTagHelper.trackScreen(analyticsLogger, this, AnalyticsTagHelper.tagFor(this, "single wash confirm"))
		super.onAttach(context)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		view = CarWashProgramSummaryLayout(requireContext())
		return view.asView()
	}

	override fun onPause() {
		super.onPause()
		viewBinder.unbind()
		paymentMethodViewModel.stop()
		// Teardown runs in the reverse order of onResume: unbind the view first, then stop the
		// payment-method model, then drop the data store subscription.
		viewModel.unsubscribeFromDataStore()
	}

	override fun onResume() {
		super.onResume()
		viewModel.subscribeToDataStore()
		paymentMethodViewModel.start()
		viewBinder.bind()
		carWashProgressUseCase.setStep(CarWashStep.PROGRAM_SUMMARY)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
		// recreated view does not add duplicate observers.
		viewModel.confirmEvents().observe(viewLifecycleOwner) { onConfirmRequested(it) }
	}

	/**
	 * The Unit event carries no data. Request code 1470 must match the branch in onActivityResult,
	 * or the flow result is never passed to the view model.
	 */
	private fun onConfirmRequested(unit: Unit) {
		PaymentFlowLauncher(this).launchForResult(1470)
	}
}
