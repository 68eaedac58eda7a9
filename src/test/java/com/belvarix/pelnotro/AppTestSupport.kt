package com.belvarix.pelnotro

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.squareup.picasso.Picasso

/**
 * Android creates the application once per process, Robolectric once per test: the process-wide
 * Picasso instance that the application installs is dropped after each test.
 */
fun releaseProcessState() {
    Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
}

/** The texts of every text view in the view's tree, in layout order. */
fun textsOf(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
    else -> emptyList()
}
