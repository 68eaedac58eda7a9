/*
 * JvmName lets Java callers use ViewClicks.setOnClick(view, action).
 */
@file:JvmName("ViewClicks")

package views

import android.view.View

/** Runs [action] on every click of this view. */
fun View.setOnClick(action: () -> Unit) {
    setOnClickListener { action() }
}
