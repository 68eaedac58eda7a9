/*
 * Shows a modal alert with a connection-issue title, an unavailable-service message and an OK
 * button that only dismisses it; each execute call shows a new dialog.
 */
package n9

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.dorronex.android.R

/** What a screen does when the back end is unavailable: it tells the user to try again later. */
class ErrorAction(private val activity: Activity) {

    fun execute() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.payment_error_connection_issues_title)
            .setMessage(R.string.service_temporarily_unavailable)
            .setPositiveButton(R.string.button_ok, null)
            .show()
    }
}
