/*
 * A null action clears the listener and makes the view unclickable; a non-null one sets a
 * listener, which also makes the view clickable.
 */
package viewactions

import android.view.View

/** Binds a list row's action to its view: a click runs it, and a row without one takes no clicks. */
object ViewActions {

    @JvmStatic
    fun bind(view: View, action: (() -> Unit)?) {
        if (action == null) {
            view.setOnClickListener(null)
            view.isClickable = false
        } else {
            view.setOnClickListener { action() }
        }
    }
}
