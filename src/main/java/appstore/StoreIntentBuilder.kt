/*
 * Uses the store-app intent when some installed app can handle its market link. Otherwise it falls
 * back to the same listing as a web page, which any browser can open.
 */
package appstore

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Builds the intent that opens an app's listing in the app store, or on the store's web site without a store app. */
class StoreIntentBuilder {

    fun buildStoreIntent(context: Context, packageName: String): Intent {
        val storeIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        // resolveActivity gives null when no installed app handles the market link.
        return if (storeIntent.resolveActivity(context.packageManager) != null) storeIntent
        else Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
    }
}
