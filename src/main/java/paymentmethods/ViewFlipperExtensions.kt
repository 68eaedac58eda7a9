/*
 * Selects a ViewFlipper page by its view rather than by its index.
 */
package paymentmethods

import android.view.View
import android.widget.ViewFlipper

/** Flips [flipper] to its page [child]. */
fun showIn(flipper: ViewFlipper, child: View) {
    flipper.displayedChild = flipper.indexOfChild(child)
}
