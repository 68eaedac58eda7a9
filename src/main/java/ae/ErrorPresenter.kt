/*
 * Lets a flow show its generic error without knowing how; the provided form opens a dialog with a
 * title and a message.
 */
package ae

import androidx.fragment.app.Fragment
import com.dorronex.android.R
import dialoglauncher.DialogLauncher
import dialoglauncher.DialogLauncher.DialogConfig

/**
 * Shows the flow's generic error to the user.
 */
fun interface ErrorPresenter {
    fun showError()
}

/** The generic error, as a dialog over [fragment]'s screen. */
fun dialogErrorPresenter(fragment: Fragment) = ErrorPresenter {
    // Uses the fragment's parent manager, so the fragment must be attached when showError runs.
    DialogLauncher(fragment.parentFragmentManager).show(
        DialogConfig.create(R.string.cwc_generic_error_title, R.string.cwc_generic_error_message)
    )
}
