/*
 * show() builds and shows an AppCompat alert with a fixed failure title, a message chosen by
 * messageOf, and an OK button with no listener, which only closes the dialog.
 */
package dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.dorronex.android.R
import com.priretia.payment.fuel.PaymentAppNotAvailableException
import paymenterrors.PaymentCancelledException
import paymenterrors.PaymentDeclinedException
import paymenterrors.PaymentExpiredCardException
import paymenterrors.PaymentLimitException
import paymenterrors.PaymentNetworkException
import paymenterrors.PaymentTimeoutException

/** The dialog that tells the user why a payment failed, with the message of the exception's kind. */
class ErrorDialog(private val context: Context) {

    fun show(exception: Exception) {
        AlertDialog.Builder(context)
            .setTitle(R.string.payment_result_failed)
            .setMessage(messageOf(exception))
            .setPositiveButton(R.string.button_ok, null)
            .show()
    }

    /**
     * The is checks run top to bottom and the first match wins; network and timeout failures share
     * one message, and any exception not listed, such as an IllegalStateException, gets the
     * generic one.
     */
    private fun messageOf(exception: Exception): Int = when (exception) {
        is PaymentDeclinedException -> R.string.payment_error_declined
        is PaymentExpiredCardException -> R.string.payment_error_expired_card
        is PaymentLimitException -> R.string.payment_error_limit
        is PaymentCancelledException -> R.string.payment_error_cancelled
        is PaymentAppNotAvailableException -> R.string.payment_app_not_available_message
        is PaymentNetworkException, is PaymentTimeoutException -> R.string.payment_error_connection_issues_message
        else -> R.string.payment_error_generic
    }
}
