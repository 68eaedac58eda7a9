/*
 * Binds one tier level's title and content under a view already in the tree; TiersInfoBinding
 * binds one per level.
 */
package databinding

import android.view.View
import android.widget.TextView
import com.dorronex.android.R

/** View binding of layout view_tier_level: one tier level's title and content. */
class ViewTierLevelBinding private constructor(
    val root: View,
    val title: TextView,
    val content: TextView
) {
    companion object {
        @JvmStatic
        fun bind(root: View) = ViewTierLevelBinding(
            root,
            root.findViewById(R.id.title),
            root.findViewById(R.id.content)
        )
    }
}
