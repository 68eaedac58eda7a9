/*
 * Wires a CarWashPurchaseErrorTracker to UI handlers bound to one fragment and its activity. Every
 * create() call builds fresh handler instances, so two trackers from one factory share no handler
 * objects. Authorization failures reach the tracker through a single composite handler that
 * combines two underlying handlers.
 */
package com.belvarix.carwash.progress.observer

import androidx.fragment.app.Fragment
import com.belvarix.carwash.progress.CarWashAuthorizationErrorHandler
import com.belvarix.carwash.progress.CarWashCancelServiceErrorHandler
import com.belvarix.carwash.progress.CarWashStartServiceErrorHandler
import com.belvarix.pelnotro.feature.payment.DefaultExceptionHandler
import com.belvarix.feature.cwc.CwsPaymentAuthorizationErrorHandler
import com.belvarix.feature.cws.purchase.PaymentAuthorizationErrorHandler

class CarWashPurchaseErrorTrackerFactory(private val fragment: Fragment) {

    fun create(): CarWashPurchaseErrorTracker {

        // requireActivity throws IllegalStateException when the fragment is not attached, so
        // create() must only be called while the fragment is attached.
        val exceptionHandler = DefaultExceptionHandler(fragment.requireActivity())
        val shellFuelAuthorizationErrorHandler = PaymentAuthorizationErrorHandler(fragment)
        val cwsAuthorizationErrorHandler =
            CwsPaymentAuthorizationErrorHandler(fragment.requireActivity().supportFragmentManager)
        // Both authorization handlers are combined into one, and the tracker only ever sees this
        // composite.
        val authorizationErrorHandler = CarWashAuthorizationErrorHandler(
            shellFuelAuthorizationErrorHandler,
            cwsAuthorizationErrorHandler
        )
        val startServiceErrorHandler = CarWashStartServiceErrorHandler(fragment)
        val cancelServiceErrorHandler = CarWashCancelServiceErrorHandler(fragment)

        return CarWashPurchaseErrorTracker(
            exceptionHandler,
            authorizationErrorHandler,
            startServiceErrorHandler,
            cancelServiceErrorHandler
        )
    }
}
