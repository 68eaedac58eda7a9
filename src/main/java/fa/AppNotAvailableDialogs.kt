/*
 * Shows a plain alert with the not-available message and an OK button that only closes it;
 * JvmStatic lets Java callers use it without going through INSTANCE.
 */
package fa

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.dorronex.android.R

/** The dialog shown when the payment app is not installed or cannot be used. */
object AppNotAvailableDialogs {

    @JvmStatic
    fun showAppNotAvailable(context: Context) {
        AlertDialog.Builder(context)
            .setMessage(R.string.payment_app_not_available_message)
            .setPositiveButton(R.string.button_ok, null)
            .show()
    }
}
