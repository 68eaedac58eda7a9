/*
 * Hosts the car wash init screen for one station id, which arrives as a Long argument. onAttach
 * checks the id and then injects the view model, the binders and the progress config. onCreateView
 * builds the CwcInitView, and onActivityCreated wraps it in a binder with the view model and a
 * main-thread scheduler. onResume sets the progress step and then binds that binder and the
 * injected InitSuccessBinder; onPause unbinds both.
 */
package com.belvarix.feature.cwc.ui.init.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ce.CwcInitView
import ce.CwcInitViewModel
import ce.InitSuccessBinder
import com.belvarix.feature.cwc.ui.commons.ProgressConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import errorhandling.GlobalUIErrorHandlerFactory
import injection.FragmentInjector

class CwcInitFragment : Fragment() {

    @Inject
    lateinit var viewModel: CwcInitViewModel

    @Inject
    lateinit var initSuccessBinder: InitSuccessBinder

    @Inject
    lateinit var progressConfig: ProgressConfig

    @Inject
    lateinit var globalUIErrorHandlerFactory: GlobalUIErrorHandlerFactory

    private lateinit var view: CwcInitView
    private lateinit var viewBinder: CwcInitView.Binder

    private var stationIdValue: Long? = null

    /**
     * Throws NullPointerException if called before onAttach has run obtainParams.
     */
    fun stationId(): Long = stationIdValue!!

    /**
     * Runs after onCreateView, so the lateinit view is already set when the binder captures it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewBinder = CwcInitView.Binder(
            view = view,
            viewModel = viewModel,
            scheduler = AndroidSchedulers.mainThread(),
            globalUIErrorHandler = globalUIErrorHandlerFactory.create(requireContext())
        )
    }

    override fun onAttach(context: Context) {
        obtainParams()
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onPause() {
        super.onPause()
        viewBinder.unbind()
        initSuccessBinder.unbind()
    }

    override fun onResume() {
        super.onResume()
        progressConfig.setInitCarWashStep()
        viewBinder.bind()
        initSuccessBinder.bind()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        view = CwcInitView(requireContext())
        return view
    }

    private fun obtainParams() {
        // A missing key returns the default -1, which is rejected, so a station id of -1 cannot
        // pass through newInstance. A null result means the fragment has no arguments at all. For
        // example, newInstance(42) stores 42.
        val stationId = arguments?.getLong(ARG_STATION_ID, -1L)
        if (stationId == null || stationId == -1L) throw IllegalArgumentException("Missing stationId")
        this.stationIdValue = stationId
    }

    companion object {
        private const val ARG_STATION_ID = "station_id"

        fun newInstance(stationId: Long): CwcInitFragment {
            val fragment = CwcInitFragment()
            val fragArgs = Bundle()
            fragArgs.putLong(ARG_STATION_ID, stationId)
            fragment.arguments = fragArgs
            return fragment
        }
    }

}
