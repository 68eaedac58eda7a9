/*
 * Opens a link in a custom tab, tinting the toolbar only when a colour resource was given.
 * Otherwise the tab keeps its default colour.
 */
package browser

import android.content.Context
import android.net.Uri
import androidx.annotation.ColorRes
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

/** Opens links in a Chrome custom tab whose toolbar takes the colour [colorRes], when given. */
class ChromeTabLauncher(
    private val context: Context,
    @ColorRes private val colorRes: Int? = null
) : ChromeTabRouter {

    override fun open(uri: Uri) {
        val builder = CustomTabsIntent.Builder()
        // The resource id is resolved to a colour value using the context's theme.
        colorRes?.let { builder.setToolbarColor(ContextCompat.getColor(context, it)) }
        builder.build().launchUrl(context, uri)
    }
}
