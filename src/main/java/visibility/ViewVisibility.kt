/*
 * False maps to GONE, which frees the view's space, never INVISIBLE.
 */
package visibility

import android.view.View

/** Maps shown/hidden to a view's visibility: `ViewVisibility[shown]` is VISIBLE or GONE. */
object ViewVisibility {

    operator fun get(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE
}
