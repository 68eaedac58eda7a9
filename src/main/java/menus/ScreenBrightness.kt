/*
 * Turns a menu resource into a plain dialog list and passes the tapped entry back as the original
 * MenuItem.
 */
package menus

import android.app.Activity
import android.view.MenuItem
import android.widget.PopupMenu
import androidx.annotation.MenuRes
import androidx.appcompat.app.AlertDialog

/** Shows the items of a menu resource in a dialog list; the tapped item goes to the listener. */
object ScreenBrightness {

    @JvmStatic
    fun show(activity: Activity, @MenuRes menuRes: Int, listener: MenuItem.OnMenuItemClickListener) {
        // The popup is never shown. It only supplies an empty Menu to inflate into, since a Menu
        // cannot be created directly.
        val menu = PopupMenu(activity, activity.window.decorView).menu
        activity.menuInflater.inflate(menuRes, menu)
        // Hidden items are dropped here, so the dialog's "which" index points into this filtered
        // list and not into the menu.
        val items = (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }
        AlertDialog.Builder(activity)
            .setItems(items.map { it.title }.toTypedArray()) { _, which -> listener.onMenuItemClick(items[which]) }
            .show()
    }
}
