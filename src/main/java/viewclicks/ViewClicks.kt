package viewclicks

import android.view.View

/** Runs [action] with the view each time the view is clicked. */
fun View.onClick(action: (View) -> Unit) = setOnClickListener(action)
