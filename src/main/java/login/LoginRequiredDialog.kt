/*
 * Builds and shows a plain alert on the given activity; its only button dismisses the alert, with
 * no callback.
 */
package login

import android.app.Activity
import android.app.AlertDialog
import com.dorronex.android.R

/** Tells the user that the chosen item needs a signed-in account. */
class LoginRequiredDialog(private val activity: Activity) {

    fun show() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.login_required_title)
            .setMessage(R.string.login_required_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
