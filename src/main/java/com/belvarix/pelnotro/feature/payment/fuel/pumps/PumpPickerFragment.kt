/*
 * Hosts the pump picker screen: it reads the country code and station id from its arguments,
 * injects its view models through a station-scoped subcomponent, and builds a PumpPickerView with
 * binders for the picker and the loyalty join view. Binders and the payment method view model are
 * bound in onResume and released in onPause, while the data store subscription spans onCreateView
 * to onDestroyView. A chosen fuel amount from the preset dialog is saved as the fuel reservation
 * amount.
 */
package com.belvarix.pelnotro.feature.payment.fuel.pumps

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.belvarix.carwash.StatefulPaymentMethodViewModel
import com.belvarix.pelnotro.feature.payment.loyalty.join.JoinExtraView
import com.belvarix.pelnotro.feature.payment.loyalty.join.JoinExtraViewModel
import com.belvarix.pelnotro.fragments.BaseFragment
import com.belvarix.view.moneylimit.FuelReservationAmountDialogFragment
import injection.CountryActivityArgument
import injection.StationIdArgument
import java.math.BigDecimal
import javax.inject.Inject
import loyalty.JoinExtraLauncher
import navigation.PumpResultNavigator
import pumppicker.PumpPickerView
import pumppicker.PumpPickerViewModel
import tac.TacDictionary
import tacconsent.TacConsentPresenter

class PumpPickerFragment : BaseFragment() {

    companion object {
        /**
         * Request code matched in onActivityResult to recognise the pump result screen's reply.
         */
        private const val PUMP_RESULT_REQUEST = 1470
        /**
         * Key shared by the amount dialog request and the fragment result listener; both must use
         * the same string.
         */
        private const val FUEL_RESERVATION_AMOUNT_REQUEST = "FUEL_RESERVATION_AMOUNT_REQUEST"
        val TAG: String = PumpPickerFragment::class.qualifiedName as String

        /**
         * The bundle keys written here are the ones onAttach reads back.
         */
        fun newInstance(countryCode: String, stationId: Long): PumpPickerFragment {
            val args = Bundle()
            args.putString("EXTRA_COUNTRY_CODE", countryCode)
            args.putLong("EXTRA_STATION_ID_LONG", stationId)

            val fragment = PumpPickerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var view: PumpPickerView
    private lateinit var viewBinder: PumpPickerView.PumpPickerViewBinder

    @Inject
    lateinit var pumpPickerViewModel: PumpPickerViewModel
    @Inject
    lateinit var tacGroupNameResolver: TacDictionary

    private lateinit var joinExtraViewBinder: JoinExtraView.JoinExtraViewBinder

    @Inject
    lateinit var joinExtraLauncher: JoinExtraLauncher

    @Inject
    lateinit var joinExtraViewModel: JoinExtraViewModel
    @Inject
    internal lateinit var paymentMethodViewModel: StatefulPaymentMethodViewModel

    private lateinit var tacConsentPresenter: TacConsentPresenter

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)

        val stationCountryCode =
            arguments?.getString("EXTRA_COUNTRY_CODE")
                ?: throw IllegalArgumentException(
                    "Country cannot be null"
                )
        // getLong returns 0 for a missing key, so this throws only when the arguments bundle
        // itself is null.
        val stationId = arguments?.getLong(
            "EXTRA_STATION_ID_LONG"
        ) ?: throw IllegalArgumentException(
            "StationId cannot be null"
        )

        // Injection happens in onAttach so the injected view models exist before onCreateView uses
        // them.
        injector
            .pumpPickerSubcomponent(
                CountryActivityArgument(stationCountryCode, requireActivity()),
            StationIdArgument(stationId)
            ).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Paired with unsubscribeFromDataStore in onDestroyView.
        pumpPickerViewModel.subscribeToDataStore()

        val view = PumpPickerView(requireContext())
        view.setOnFuelPresetChangeClickedHandler { descriptor ->
            FuelReservationAmountDialogFragment
                .newInstance(
                    FUEL_RESERVATION_AMOUNT_REQUEST,
                    descriptor.defaultAmount,
                    descriptor.currency,
                    descriptor.minAmount,
                    descriptor.maxAmount
                )
                .show((view.context as AppCompatActivity).supportFragmentManager, FuelReservationAmountDialogFragment.tag)
        }
        // Kept in the field because onViewCreated reads this.view to build the binders.
        this.view = view
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are passed only to the superclass.
        when (requestCode) {
            PUMP_RESULT_REQUEST -> {
                pumpPickerViewModel.onPumpResultFinished()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        pumpPickerViewModel.unsubscribeFromDataStore()
    }

    override fun onPause() {
        super.onPause()
        // Undoes the bind and start calls made in onResume.
        viewBinder.unbind()
        joinExtraViewBinder.unbind()
        paymentMethodViewModel.stop()
    }

    override fun onResume() {
        super.onResume()
        viewBinder.bind()
        joinExtraViewBinder.bind()
        joinExtraViewModel.verifyMembership()
        paymentMethodViewModel.start()
    }

    /**
     * Runs after onCreateView and before onResume, so the lateinit binders exist when onResume
     * binds them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()
        joinExtraViewBinder = JoinExtraView.JoinExtraViewBinder(
            context,
            this.view.joinExtraView,
            joinExtraViewModel,
            joinExtraLauncher
        )

        tacConsentPresenter = TacConsentPresenter(this, tacGroupNameResolver)
        tacConsentPresenter.initialize()

        viewBinder = PumpPickerView.PumpPickerViewBinder(
            this.view,
            pumpPickerViewModel,
            paymentMethodViewModel,
            tacConsentPresenter,
            viewLifecycleOwner
        )

        // Observing with viewLifecycleOwner drops the observer when the view is destroyed.
        pumpPickerViewModel.openPumpResultEvent().observe(viewLifecycleOwner) {
            PumpResultNavigator(this).openForResult(PUMP_RESULT_REQUEST)
        }

        registerFuelReservationListener()
    }

    private fun registerFuelReservationListener() {
        // Results carrying no BigDecimal under RESULT are ignored.
        parentFragmentManager.setFragmentResultListener(FUEL_RESERVATION_AMOUNT_REQUEST, this) { _, bundle ->
            (bundle.getSerializable("RESULT") as? BigDecimal)?.let {
                this.paymentMethodViewModel.saveFuelReservationAmount(it)
            }
        }
    }

}
