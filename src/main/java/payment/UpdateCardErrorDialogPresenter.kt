/*
 * Shows the error through a dialog launcher on the activity's support fragment manager, with a
 * title and message from string resources and no other options.
 */
package payment

import androidx.fragment.app.FragmentActivity
import com.dorronex.android.R
import dialoglauncher.DialogLauncher

/** Tells the user the subscription's payment card could not be updated. */
class UpdateCardErrorDialogPresenter(private val activity: FragmentActivity) {

    fun show() {
        DialogLauncher(activity.supportFragmentManager)
            .show(DialogLauncher.Config.create(titleRes = R.string.cws_manage_error_title, messageRes = R.string.cws_manage_error_message))
    }
}
