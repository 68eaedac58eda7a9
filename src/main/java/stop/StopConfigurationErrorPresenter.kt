/*
 * Shows a dialog, through the activity's fragment manager, saying that the stop page could not be
 * loaded.
 */
package stop

import androidx.fragment.app.FragmentActivity
import com.dorronex.android.R
import dialoglauncher.DialogLauncher

/** Tells the user the stop page could not be had from the back end. */
class StopConfigurationErrorPresenter(private val activity: FragmentActivity) {

    fun show() {
        // A new launcher is built on each call, using the activity's current fragment manager.
        DialogLauncher(activity.supportFragmentManager)
            .show(DialogLauncher.Config.create(titleRes = R.string.cws_manage_error_title, messageRes = R.string.cws_manage_error_message))
    }
}
