/*
 * A singleton that holds string resource ids as fields for an error alert, a consent-required
 * prompt and the terms page title.
 */
package qi

import androidx.annotation.StringRes
import com.dorronex.android.R

/** The strings of the terms consent sheet's dialogs and of the terms web view. */
object TacDialogConfig {

    @StringRes
    val ALERT_TITLE: Int = R.string.tac_consent_error_title

    @StringRes
    val ALERT_MESSAGE: Int = R.string.tac_consent_error_message

    @StringRes
    val CONFIRM_TITLE: Int = R.string.tac_consent_required_title

    @StringRes
    val CONFIRM_ACTION: Int = R.string.tac_consent_required_action

    @StringRes
    val TERMS_TITLE: Int = R.string.tac_consent_web_title
}
