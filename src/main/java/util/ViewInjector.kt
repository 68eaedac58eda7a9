/*
 * Sets the activity's window to match the parent in width and height, so the screen fills the
 * display.
 */
package util

import android.app.Activity
import android.view.ViewGroup

/**
 * Fits a title-less prompt screen's window to the whole display once the window is attached.
 */
object ViewInjector {

    @JvmStatic
    fun inject(activity: Activity) {
        activity.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
