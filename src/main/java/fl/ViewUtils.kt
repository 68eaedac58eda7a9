package fl

import android.view.View

/** View helpers of the terms rows. */
object ViewUtils {

    /** Moves [view]'s left padding by [leftDelta], keeping the other paddings. */
    @JvmStatic
    fun updatePadding(view: View, leftDelta: Int) =
        view.setPadding(view.paddingLeft + leftDelta, view.paddingTop, view.paddingRight, view.paddingBottom)
}
