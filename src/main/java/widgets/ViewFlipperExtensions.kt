/*
 * indexOfChild returns -1 for a view that isn't a child, so such a view is ignored, and an already
 * shown child is left alone.
 */
package widgets

import android.view.View
import android.widget.ViewFlipper

/** Shows the given child of the flipper, if it is one of its children. */
fun ViewFlipper.showChild(child: View) {
    val index = indexOfChild(child)
    if (index >= 0 && index != displayedChild) {
        displayedChild = index
    }
}
