/*
 * Hosts the single-wash init screen for one station. Arguments are read in onAttach, the view
 * binder is built in onActivityCreated after onCreateView has created the view, and both binders
 * are bound in onResume and unbound in onPause, so they only listen while the screen is in front.
 */
package com.belvarix.carwash.init.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.belvarix.pelnotro.feature.payment.CarWashStep
import com.belvarix.util.SetProgressUseCase

import io.reactivex.android.schedulers.AndroidSchedulers

import injection.FragmentInjector

import javax.inject.Inject

class CarWashSingleWashInitFragment : Fragment() {

    private var stationId: Long? = null
    private lateinit var countryCode: String

    @Inject
    internal lateinit var initSuccessBinder: CarWashSingleWashInitSuccessBinder

    @Inject
    internal lateinit var viewModel: CarWashSingleWashInitViewModel

    @Inject
    internal lateinit var carWashProgressUseCase: SetProgressUseCase

    private lateinit var viewBinder: CarWashSingleWashInitView.ViewBinder
    private lateinit var view: CarWashSingleWashInitView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        view = CarWashSingleWashInitView(requireContext())
        return view
    }

    /**
     * Arguments are read before injection, so countryCode() and stationId() already hold values if
     * anything during injection asks for them; missing arguments throw here.
     */
    override fun onAttach(context: Context) {
        obtainParams()
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewBinder = CarWashSingleWashInitView.ViewBinder(view, viewModel, AndroidSchedulers.mainThread())
    }

    override fun onResume() {
        super.onResume()
        carWashProgressUseCase.setStep(CarWashStep.INIT)
        viewBinder.bind()
        initSuccessBinder.bind()
    }

    private fun obtainParams() {
        // A missing station id reads as -1 (the default), or as null when there are no arguments
        // at all; both fail the check below with IllegalArgumentException.
        val stationId = arguments?.getLong(ARG_STATION_ID, -1)
        val countryCode = arguments?.getString(ARG_COUNTRY_CODE)

        require(stationId != null && stationId != -1L) { "Missing stationId" }
        require(countryCode != null) { "Missing countryCode" }

        this.stationId = stationId
        this.countryCode = countryCode
    }

    override fun onPause() {
        super.onPause()
        viewBinder.unbind()
        initSuccessBinder.unbind()
    }

    fun countryCode(): String = countryCode
    /**
     * Throws NullPointerException if called before onAttach has stored the id.
     */
    fun stationId(): Long = stationId!!

    companion object {

        const val TAG = "CarWashSingleWashInitFragment"
        private const val ARG_STATION_ID = "station_id"
        private const val ARG_COUNTRY_CODE = "country_code"

        /**
         * Builds the fragment with the arguments obtainParams expects; passing a stationId of -1
         * makes it fail on attach.
         */
        fun newInstance(countryCode: String, stationId: Long) = CarWashSingleWashInitFragment().apply {
            arguments = Bundle().apply {
                putLong(ARG_STATION_ID, stationId)
                putString(ARG_COUNTRY_CODE, countryCode)
            }
        }
    }
}
