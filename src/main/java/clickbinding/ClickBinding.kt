/*
 * Setting the listener replaces any click listener the view already had.
 */
package clickbinding

import android.view.View

/** Runs [action] on every click of this view. */
fun View.bindClick(action: () -> Unit) {
    setOnClickListener { action() }
}
