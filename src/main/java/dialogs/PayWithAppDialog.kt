/*
 * Builds and shows a platform android.app.AlertDialog in one call; OK has a null listener, so it
 * only closes the dialog.
 */
package dialogs

import android.app.Activity
import android.app.AlertDialog
import com.dorronex.android.R

/** Tells the user that adding a payment card to pay with the app needs a signed-in account. */
class PayWithAppDialog(private val activity: Activity) {

    fun show() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.pay_with_app_login_title)
            .setMessage(R.string.pay_with_app_login_message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
