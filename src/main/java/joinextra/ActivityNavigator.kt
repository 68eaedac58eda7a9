/*
 * Starts intents from one activity; openUrl wraps a URL in a view intent so that whichever app
 * handles it opens the page.
 */
package joinextra

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Starts screens and web pages from the join screen's activity. */
class ActivityNavigator(private val activity: Activity) {

    val context: Activity get() = activity

    fun start(intent: Intent) = activity.startActivity(intent)

    fun openUrl(url: String) = start(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
