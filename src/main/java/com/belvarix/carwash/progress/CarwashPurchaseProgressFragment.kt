/*
 * Shows the progress of a car wash purchase and logs an analytics screen for each progress state.
 * `new` stores the purchase bundle and an optional analytics tag in the arguments. Dependencies
 * are injected at attach, and `onCreateView` builds the custom view. `onActivityCreated` then
 * wires that view, the view model and an `MvvmView` into a `ViewBinder`, which is handed to a
 * lifecycle observer. Between resume and pause, every view-state change is reported to the
 * analytics logger.
 */
package com.belvarix.carwash.progress

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.belvarix.carwash.CarwashPurchaseBundle
import com.belvarix.carwash.PopBackStackUseCase
import com.belvarix.pelnotro.fragments.BaseFragment
import com.belvarix.pelnotro.interactors.CallStationInteractor
import com.belvarix.tools.analytics.AnalyticsLogger
import com.belvarix.util.OnBackPressedListener
import com.belvarix.util.SetProgressUseCase
import com.priretia.payment.util.ActivityResultHelper

import analytics.AnalyticsTagHelper
import injection.FragmentInjector
import javax.inject.Inject

class CarwashPurchaseProgressFragment : BaseFragment(), OnBackPressedListener {

    companion object {
        val TAG: String = CarwashPurchaseProgressFragment::class.java.simpleName

        const val ARG_PURCHASE_BUNDLE = "ARG_PURCHASE_BUNDLE"
        private const val CAR_WASH_IN_PROGRESS_ANALYTICS_SCREEN_NAME = "wash in progress"
        private const val ENTER_WASH_BAY_ANALYTICS_SCREEN_NAME = "start your wash"
        private const val PAYMENT_IN_PROGRESS_ANALYTICS_SCREEN_NAME = "authorization"
        private const val FAST_DRIVE_WARNING_ANALYTICS_SCREEN_NAME = "fast drive warning"

        /**
         * `analyticsTag` may be null. The tag is stored alongside the bundle so that `tagFor` can
         * prefix the screen names later.
         */
        fun new(purchaseBundle: CarwashPurchaseBundle, analyticsTag: String? = null): CarwashPurchaseProgressFragment {
            return CarwashPurchaseProgressFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_PURCHASE_BUNDLE, purchaseBundle)
                    AnalyticsTagHelper.putTag(this, analyticsTag)
                }
            }
        }
    }

    @Inject
    lateinit var showReceiptUseCase: ShowCarwashReceiptUseCase

    @Inject
    lateinit var callStationInteractor: CallStationInteractor

    @Inject
    lateinit var popBackStackUseCase: PopBackStackUseCase

    @Inject
    lateinit var setProgressUseCase: SetProgressUseCase

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var onBackPressedListener: OnBackPressedListener

    /**
     * Activity results reach this helper only through `onActivityResult`, so anything listening to
     * it depends on that forwarding.
     */
    val activityResultHelper: ActivityResultHelper = ActivityResultHelper()

    /**
     * Assigned in `onCreateView`, which runs before `onActivityCreated` reads it. Reading it
     * earlier would throw an uninitialized-property exception.
     */
    private lateinit var view: CarwashPurchaseProgressView
    private lateinit var viewBinder: CarwashPurchaseProgressView.ViewBinder

    @Inject
    lateinit var viewModel: CarwashPurchaseProgressViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val fragmentActivity = requireActivity()
        // Falls back to 0L when the arguments, the bundle or its station are missing. For example,
        // a fragment built without `new` gets station 0.
        val stationId = arguments?.getParcelable<CarwashPurchaseBundle>(ARG_PURCHASE_BUNDLE)?.station ?: 0L
        viewBinder = CarwashPurchaseProgressView.ViewBinder(
            CarwashPurchaseProgressView.MvvmView(fragmentActivity, stationId, showReceiptUseCase, callStationInteractor, popBackStackUseCase, setProgressUseCase),
            view, viewModel
        )

        // The observer is registered on the view lifecycle rather than the fragment lifecycle, so
        // each recreated view gets its own binder and observer.
        viewLifecycleOwner.lifecycle.addObserver(CarwashPurchaseLifecycleObserver(viewModel, viewBinder))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        activityResultHelper.emitResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        // Injection happens at attach, before any lifecycle callback that reads the `lateinit`
        // fields below.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onPause() {
        super.onPause()
        // Clears the callback so that no screen events are logged while the fragment is paused.
        // `onResume` installs it again.
        view.setViewStateChangedAction(null)
    }

    override fun onResume() {
        super.onResume()
        // Logs the state that is current on resume, since the callback fires only on later
        // changes. For example, returning to the fragment in `ENTER_WASH_BAY` logs "start your
        // wash" once.
        logScreenEvent(view.viewState)
        view.setViewStateChangedAction { viewState: CarwashPurchaseProgressView.ViewState ->
            logScreenEvent(
                viewState
            )
        }
    }

    private fun logScreenEvent(viewState: CarwashPurchaseProgressView.ViewState) {
        when (viewState) {
            // The empty state sends no screen event.
            CarwashPurchaseProgressView.ViewState.EMPTY_VIEW -> {}
            CarwashPurchaseProgressView.ViewState.CAR_WASH_IN_PROGRESS ->
                analyticsLogger.setCurrentScreen(AnalyticsTagHelper.tagFor(this, CAR_WASH_IN_PROGRESS_ANALYTICS_SCREEN_NAME))
            CarwashPurchaseProgressView.ViewState.ENTER_WASH_BAY ->
                analyticsLogger.setCurrentScreen(AnalyticsTagHelper.tagFor(this, ENTER_WASH_BAY_ANALYTICS_SCREEN_NAME))
            CarwashPurchaseProgressView.ViewState.PAYMENT_IN_PROGRESS ->
                analyticsLogger.setCurrentScreen(AnalyticsTagHelper.tagFor(this, PAYMENT_IN_PROGRESS_ANALYTICS_SCREEN_NAME))
            CarwashPurchaseProgressView.ViewState.FAST_DRIVE_WARNING ->
                analyticsLogger.setCurrentScreen(AnalyticsTagHelper.tagFor(this, FAST_DRIVE_WARNING_ANALYTICS_SCREEN_NAME))
        }
    }

    override fun onBackPressed(): Boolean {
        // The result comes entirely from the injected listener; the fragment adds no handling of
        // its own.
        return onBackPressedListener.onBackPressed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        view = CarwashPurchaseProgressView(context)
        return view
    }
}
