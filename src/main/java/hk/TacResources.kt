/*
 * Keeps the consent sheet's string resource ids in one place. @StringRes lets lint check that each
 * use is a string id.
 */
package hk

import androidx.annotation.StringRes
import com.dorronex.android.R

/** The strings of the terms consent sheet. */
object TacResources {

    @StringRes
    val ERROR_TITLE: Int = R.string.tac_consent_error_title

    @StringRes
    val ERROR_MESSAGE: Int = R.string.tac_consent_error_message

    @StringRes
    val WEB_TITLE: Int = R.string.tac_consent_web_title
}
