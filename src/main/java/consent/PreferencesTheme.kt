/*
 * Exposes one style resource id; @StyleRes lets lint flag misuse of it.
 */
package consent

import androidx.annotation.StyleRes
import com.dorronex.android.R

/** The styles of the tracking consent preferences screen. */
object PreferencesTheme {

    @StyleRes
    val DEFAULT: Int = R.style.TrackingConsentPreferencesTheme
}
