/*
 * Reports a failed wash launch on the UI thread through DefaultErrorHandler, whose fallback shows
 * a non-cancelable dialog. CarWashBayCapturedException gets its own captured title and message.
 * Any other exception gets the connection-issue title with the launch-error message.
 */
package com.belvarix.carwash.progress

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.dorronex.android.R
import com.belvarix.pelnotro.feature.payment.DefaultErrorHandler
import com.lanriria.rx.error.ErrorHandler
import dialogs.withDefaults

class CarWashStartServiceErrorHandler(val fragment: Fragment) : ErrorHandler {

    private val launchErrorHandler = object : ErrorHandler {
        override fun invoke(exception: Exception) {
            val activity = fragment.requireActivity()
            // The type check picks the dialog text. Wrap a cause in CarWashBayCapturedException to
            // get the captured dialog.
            if (exception is CarWashBayCapturedException) {
                AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle(R.string.payment_car_wash_launch_captured_title)
                    .setMessage(R.string.payment_car_wash_launch_captured_message)
                    .withDefaults().show()
            } else {
                AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle(R.string.payment_error_connection_issues_message)
                    .setMessage(R.string.payment_car_wash_launch_error_message)
                    .withDefaults().show()
            }
        }
    }

    /**
     * requireActivity runs at construction, so the fragment must already be attached.
     */
    private val defaultHandler = DefaultErrorHandler(fragment.requireActivity(), launchErrorHandler)

    override fun invoke(exception: Exception) {
        // If the fragment is detached, its activity is null, and the error is silently skipped
        // without a dialog.
        fragment.activity?.runOnUiThread { defaultHandler(exception) }
    }
}
