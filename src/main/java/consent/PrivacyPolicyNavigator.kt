/*
 * Finds the privacy policy address by matching the stored region against the known business units'
 * country codes.
 */
package consent

import android.content.Context
import android.net.Uri
import com.dorronex.android.R
import com.belvarix.pelnotro.models.BusinessUnit
import com.belvarix.webview.WebViewActivity
import common.PreferencesStore

/** Opens the privacy policy of the user's chosen country in the web view; a country without one opens nothing. */
class PrivacyPolicyNavigator {

    fun open(context: Context) {
        val countryCode = PreferencesStore(context).preferredRegion().get()
        // The first unit whose country code equals the stored region wins; when no unit matches,
        // the url is null.
        val url = BusinessUnit.allBusinessUnits.firstOrNull { it.countryCode == countryCode }?.privacyPolicyUrl
        if (url.isNullOrEmpty()) return
        context.startActivity(
            WebViewActivity.createUriIntent(context, R.string.menu_item_privacy_policy, Uri.parse(url))
        )
    }
}
