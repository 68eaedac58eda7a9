/*
 * Hosts the payment authorization screen. It builds a CwsPurchaseView in code, ties it to the
 * injected controller and registration listener through a view binder, and pops itself off the
 * back stack when the view model's close event fires. Order across callbacks matters: onAttach
 * injects, onCreateView creates view and viewBinder, and onActivityCreated gives the controller
 * and binder to a lifecycle observer that binds and starts them. Activity results are forwarded
 * into the publicly exposed activityResultHelper. The purchase bundle is stored in the arguments
 * under ARG_PURCHASE_BUNDLE.
 */
package com.belvarix.feature.cws.purchase

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.belvarix.tools.analytics.AnalyticsLogger
import com.priretia.payment.util.ActivityResultHelper
import cwspurchase.CwsPurchaseBundle
import cwspurchase.CwsPurchaseController
import cwspurchase.CwsPurchaseView
import cwspurchase.CwsPurchaseViewBinder
import cwspurchase.CwsPurchaseViewModel
import cwspurchase.CwsPurchaseViewModelFactory
import cwspurchase.OnCwsPurchaseRegisteredListener
import analytics.AnalyticsTagHelper
import injection.FragmentInjector
import cwsnavigation.CwsPurchaseNavigator
import javax.inject.Inject

class CwsPurchaseFragment : Fragment() {

    @Inject lateinit var cwsPurchaseNavigator: CwsPurchaseNavigator
    @Inject lateinit var cwsPurchaseController: CwsPurchaseController
    @Inject lateinit var onCwsPurchaseRegisteredListener: OnCwsPurchaseRegisteredListener
    @Inject lateinit var analyticsLogger: AnalyticsLogger

    /**
     * Set in onCreateView; reading it, or viewBinder, before then throws.
     */
    private lateinit var view: CwsPurchaseView
    private lateinit var viewBinder: CwsPurchaseViewBinder
    /**
     * Created on first access with a factory given this fragment; a provider scoped to the
     * fragment returns the same instance while the fragment's view model store lives, including
     * across configuration changes.
     */
    private val cwsPurchaseViewModel: CwsPurchaseViewModel by lazy {
        ViewModelProvider(this, CwsPurchaseViewModelFactory(this)).get(CwsPurchaseViewModel::class.java)
    }

    val activityResultHelper = ActivityResultHelper()
    val viewModel: CwsPurchaseViewModel
        get() = cwsPurchaseViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Relies on viewBinder from onCreateView, which runs earlier. The view lifecycle is
        // already created at this point, so the observer's ON_CREATE handler is dispatched right
        // after it is added.
        viewLifecycleOwner.lifecycle.addObserver(CwsPurchaseLifecycleObserver(cwsPurchaseController, viewBinder))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded unfiltered, whatever the request code.
        activityResultHelper.emitResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        AnalyticsTagHelper.trackScreen(analyticsLogger, this, AnalyticsTagHelper.tagFor(this, "authorizing payment"))
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        view = CwsPurchaseView(context)
        viewBinder = CwsPurchaseViewBinder(view, cwsPurchaseController, onCwsPurchaseRegisteredListener)

        // Observing with the view lifecycle drops this observer when the view is destroyed, so a
        // recreated view does not stack observers.
        viewModel.closeEvent()
                .observe(viewLifecycleOwner, Observer { navigateBack(it) })

        return view
    }

    private fun navigateBack(event: Unit) {
        // The event value is ignored; each close pops the top entry of the parent manager's back
        // stack.
        parentFragmentManager.popBackStack()
    }

    companion object {

        private const val ARG_PURCHASE_BUNDLE: String = "ARG_PURCHASE_BUNDLE"

        fun newInstance(cwsPurchaseBundle: CwsPurchaseBundle, analyticsTag: String?) =
                CwsPurchaseFragment().apply {
                    arguments = Bundle().apply {
                        // Requires CwsPurchaseBundle to be Parcelable to be stored here.
                        putParcelable(ARG_PURCHASE_BUNDLE, cwsPurchaseBundle)
                        AnalyticsTagHelper.putTag(this, analyticsTag)
                    }
                }
    }
}
