/*
 * Handles a failed wash cancellation by showing a non-cancelable dialog that finishes the host
 * activity. invoke moves to the UI thread and gives the exception to DefaultErrorHandler, with
 * cancelErrorHandler as its fallback. That fallback builds the message and shows the dialog.
 */
package com.belvarix.carwash.progress

import android.app.Activity
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.dorronex.android.R
import com.belvarix.pelnotro.feature.payment.DefaultErrorHandler
import com.lanriria.rx.error.ErrorHandler
import dialogs.withCallback

class CarWashCancelServiceErrorHandler(val fragment: Fragment) : ErrorHandler {
    private val cancelErrorHandler = object : ErrorHandler {
        override fun invoke(exception: Exception) {
            showExitDialog(fragment.requireActivity())
        }
    }

    /**
     * This is built at construction, so the fragment must already be attached to a context.
     */
    private val defaultHandler = DefaultErrorHandler(fragment.requireContext(), cancelErrorHandler)

    private fun showExitDialog(activity: Activity) =
        showExitDialog(activity, R.string.payment_error_cant_generate_summary_refer_to_provider)

    private fun showExitDialog(activity: Activity, @StringRes vararg errorMessages: Int) {
        // Joins the resource strings with a blank line between them. Here only one string is ever
        // passed.
        val message = errorMessages.joinToString(separator = "\n\n") {
            activity.resources.getString(it)
        }
        AlertDialog.Builder(activity)
            .setCancelable(false)
            .setTitle(R.string.payment_error_cant_generate_summary_title)
            .setMessage(message)
            .withCallback { activity.finish() }
            .show()
    }

    override fun invoke(exception: Exception) {
        // A detached fragment has a null activity, so the error is then dropped.
        fragment.activity?.runOnUiThread { defaultHandler(exception) }
    }
}
