package viewutil

import android.view.View

/** The visibility a view takes for this flag: shown when true, gone when false. */
fun Boolean.visible(): Int = if (this) View.VISIBLE else View.GONE
