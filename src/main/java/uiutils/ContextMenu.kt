/*
 * Inflates the menu resource into a PopupMenu anchored to the activity's content view, and passes
 * the listener's return value back to the popup for each tap.
 */
package uiutils

import android.app.Activity
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.annotation.MenuRes
import androidx.appcompat.widget.PopupMenu

/**
 * Shows the given menu as a popup at the top end of the activity's content, reporting taps to
 * listener.
 */
fun showContextMenu(activity: Activity, @MenuRes menuRes: Int, listener: MenuItem.OnMenuItemClickListener) {
    val anchor = activity.findViewById<View>(android.R.id.content)
    // Gravity.END aligns the popup with the anchor's end edge.
    val popup = PopupMenu(activity, anchor, Gravity.END)
    popup.menuInflater.inflate(menuRes, popup.menu)
    popup.setOnMenuItemClickListener { item -> listener.onMenuItemClick(item) }
    popup.show()
}
