package deeplinks

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Stand-in for the marketing service's dynamic-link client, which is not rebuilt: the link is the
 * data of the intent that opened the app; the lookup fails when the intent has none.
 */
class DynamicLinkClient private constructor() {

    fun getDynamicLink(intent: Intent?): LinkTask = LinkTask(intent?.data)

    /** The finished lookup of a link. */
    class LinkTask(val link: Uri?) {
        val isSuccessful: Boolean get() = link != null

        val exception: Exception? get() = if (link == null) IllegalArgumentException("No dynamic link") else null

        fun addOnCompleteListener(activity: Activity, listener: (LinkTask) -> Unit): LinkTask {
            if (!activity.isFinishing) listener(this)
            return this
        }
    }

    companion object {
        private val instance = DynamicLinkClient()

        @JvmStatic
        fun getInstance(): DynamicLinkClient = instance
    }
}
