/*
 * Lets screens open links without knowing how the tab is launched.
 */
package browser

import android.net.Uri

/** Opens web links for a screen, outside of the app. */
interface ChromeTabRouter {
    fun open(uri: Uri)
}
