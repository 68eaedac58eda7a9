/*
 * Opens the URL in a custom tab with default settings, launched from the wrapped activity.
 * Uri.parse does not check the text.
 */
package com.belvarix.pelnotro.utils

import android.app.Activity
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/** Opens web pages for an activity, in a custom tab of the browser, from which the page returns to the app by its return URL. */
class ActivityHost(private val activity: Activity) {

    fun loadUrl(url: String) {
        CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url))
    }
}
