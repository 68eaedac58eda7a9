/*
 * Turns any exception into a dialog or error action shown on the activity's UI thread, and reports
 * every case as handled. AppNotAvailableException gets the app-not-available dialog.
 * ServiceUnavailableException runs ErrorAction. Anything else gets a non-cancelable
 * service-unavailable alert.
 */
package com.belvarix.pelnotro.feature.payment

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.dorronex.android.R
import com.lanriria.rx.error.ExceptionHandler
import fa.AppNotAvailableDialogs
import paymenterrors.AppNotAvailableException
import n9.ErrorAction
import dialogs.ErrorDialogs
import wk.ServiceUnavailableException

class DefaultExceptionHandler(
    private val activity: Activity
) : ExceptionHandler {

    override fun invoke(exception: Exception): Boolean {
        when (exception) {
            is AppNotAvailableException -> activity.runOnUiThread { handleAppNotAvailable() }
            is ServiceUnavailableException -> activity.runOnUiThread { showErrorAlert() }
            else -> activity.runOnUiThread { handleGenericError() }
        }
        // Every branch returns true, including the fallback branch.
        return true
    }

    private fun handleAppNotAvailable() = AppNotAvailableDialogs.showAppNotAvailable(activity)

    private fun showErrorAlert() = showError(activity)

    private fun handleGenericError() = showServiceUnavailableDialog()

    private fun showServiceUnavailableDialog() {
        val dialogBuilder = AlertDialog.Builder(activity)
            .setMessage(R.string.service_temporarily_unavailable)
            .setCancelable(false)
        val errorDialog = ErrorDialogs.create(dialogBuilder)
        errorDialog.show()
    }

    companion object {

        fun showError(activity: Activity) {
            // runOnUiThread runs the action at once when already on the UI thread, so calling this
            // from the handler above does not post it a second time.
            activity.runOnUiThread { runErrorAction(activity) }
        }

        private fun runErrorAction(activity: Activity) {
            ErrorAction(activity).execute()
        }
    }
}
