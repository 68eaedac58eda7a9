/*
 * Stateless helper that edits the given activity's window.
 */
package consent

import android.app.Activity
import android.graphics.Color
import android.view.WindowManager

/** Sets up the window of a full-screen consent page: it draws the system bar backgrounds itself, with a clear status bar. */
object ActivityWindowConfigurator {

    fun configure(activity: Activity) {
        // Without this flag the window ignores statusBarColor, so the transparent colour set next
        // would have no effect.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = Color.TRANSPARENT
    }
}
