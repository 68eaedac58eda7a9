/*
 * Shows the car wash programs offered at one station and lets the user pick one. newInstance
 * stores the station id, country code, program list and stay-in/out type in the fragment
 * arguments. onAttach reads and checks them through obtainParams before injection, so missing data
 * fails right away. onCreateView builds the view, hands the programs to its binder, and sets up
 * the join-extra binder. Both binders are bound in onResume and unbound in onPause, so they are
 * live only while the screen is in the foreground.
 */
package com.belvarix.pelnotro.feature.payment.carwash

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import analytics.AnalyticsTagHelper
import carwash.CarWashProgramPickerView
import com.belvarix.carwash.LaunchCarwashProgramSummaryUseCase
import com.belvarix.carwash.api.response.CarWashProgram
import com.belvarix.carwash.api.response.StayInOutType
import com.belvarix.pelnotro.feature.payment.CarWashStep
import com.belvarix.pelnotro.feature.payment.loyalty.join.JoinExtraView
import com.belvarix.pelnotro.feature.payment.loyalty.join.JoinExtraViewModel
import com.belvarix.pelnotro.fragments.BaseFragment
import com.belvarix.tools.analytics.AnalyticsLogger
import com.belvarix.util.SetProgressUseCase
import injection.FragmentInjector
import javax.inject.Inject
import loyalty.JoinExtraLauncher

class CarWashProgramPickerFragment : BaseFragment() {

	@Inject
	internal lateinit var carWashProgressUseCase: SetProgressUseCase

	@Inject
	lateinit var joinExtraViewModel: JoinExtraViewModel

	@Inject
	lateinit var joinExtraLauncher: JoinExtraLauncher

	@Inject
	lateinit var launchProgramSummaryUseCase: LaunchCarwashProgramSummaryUseCase

	@Inject
	lateinit var analyticsLogger: AnalyticsLogger

	/**
	 * Created in onCreateView; onResume and onPause use them, so using them before the view exists
	 * throws UninitializedPropertyAccessException.
	 */
	private lateinit var view: CarWashProgramPickerView
	private lateinit var viewBinder: CarWashProgramPickerView.Binder
	private lateinit var joinExtraViewBinder: JoinExtraView.JoinExtraViewBinder

	/**
	 * Nullable even though obtainParams rejects null, which is why onCreateView reads it with !!.
	 */
	private var stationId: Long? = null
	private lateinit var countryCode: String
	private lateinit var programs: List<CarWashProgram>
	private lateinit var stayInOutType: StayInOutType

	/**
	 * getLong defaults to -1, so an absent station id reads as -1 and is rejected as missing, as
	 * is a real id of -1. If arguments is null, every value is null and the first require throws
	 * "Missing stationId". The program list must also be non-empty. The stay-in/out type is parsed
	 * from its serialized name, and fails when the key is absent or StayInOutType.fromString
	 * yields null.
	 */
	private fun obtainParams() {
		val stationId = arguments?.getLong(PARAM_STATION, -1)
		val countryCode = arguments?.getString(PARAM_COUNTRY_CODE)
		val programs = arguments?.getParcelableArrayList<CarWashProgram>(PARAM_CARD_LIST)
		val stayInOutType = arguments?.getString(PARAM_STAY_IN_OUT_TYPE)?.let { StayInOutType.fromString(it) }
		require(stationId != null && stationId != -1L) { "Missing stationId" }
		require(countryCode != null) { "Missing countryCode" }
		require(programs != null && programs.isNotEmpty()) { "Missing programs" }
		require(stayInOutType != null) { "Missing stayInOutType" }

		this.stationId = stationId
		this.countryCode = countryCode
		this.stayInOutType = stayInOutType
		this.programs = programs
	}

	override fun onAttach(context: Context) {
		// Runs before injection and before super.onAttach, so bad arguments throw
		// IllegalArgumentException from onAttach.
		obtainParams()
		FragmentInjector.inject(this)
		AnalyticsTagHelper.trackScreen(analyticsLogger, this, AnalyticsTagHelper.tagFor(this, "single wash programs list"))
		super.onAttach(context)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val context = requireContext()
		view = CarWashProgramPickerView(context)
		viewBinder = CarWashProgramPickerView.Binder(view, launchProgramSummaryUseCase)
		// obtainParams set stationId during onAttach, which comes before onCreateView, so the !!
		// finds a value here.
		viewBinder.showPrograms(programs, countryCode, stationId!!, stayInOutType)
		joinExtraViewBinder = JoinExtraView.JoinExtraViewBinder(context, view.joinExtraView, joinExtraViewModel, joinExtraLauncher)
		return view
	}

	override fun onPause() {
		super.onPause()
		// Mirrors onResume, so each resume/pause pair binds and unbinds both binders exactly once.
		viewBinder.unbind()
		joinExtraViewBinder.unbind()
	}

	override fun onResume() {
		super.onResume()
		viewBinder.bind()
		joinExtraViewBinder.bind()
		// Runs on every resume, so membership is checked again each time the screen returns, for
		// example after the join-extra flow.
		joinExtraViewModel.verifyMembership()
		carWashProgressUseCase.setStep(CarWashStep.PROGRAM)
	}

	/**
	 * Throws UninitializedPropertyAccessException if called before onAttach has run obtainParams.
	 */
	fun countryCode(): String = countryCode

	companion object {
		private const val PARAM_COUNTRY_CODE = "country_code"
		private const val PARAM_STATION = "station_id"
		private const val PARAM_CARD_LIST = "programs"
		private const val PARAM_STAY_IN_OUT_TYPE = "stayInOutType"

		/**
		 * Writes exactly the keys obtainParams reads. The programs are copied into an ArrayList
		 * because putParcelableArrayList takes one. The stay-in/out type is stored as its
		 * serializedName and turned back by StayInOutType.fromString.
		 */
		fun newInstance(
			countryCode: String,
			stationId: Long,
			programs: List<CarWashProgram>,
			stayInOutType: StayInOutType,
			analyticsTag: String?
		): CarWashProgramPickerFragment {
			val fragment = CarWashProgramPickerFragment()

			val args = Bundle().apply {
				putString(PARAM_COUNTRY_CODE, countryCode)
				putLong(PARAM_STATION, stationId)
				putParcelableArrayList(PARAM_CARD_LIST, ArrayList(programs))
				putString(PARAM_STAY_IN_OUT_TYPE, stayInOutType.serializedName)
				AnalyticsTagHelper.putTag(this, analyticsTag)
			}
			fragment.arguments = args
			return fragment
		}
	}
}
