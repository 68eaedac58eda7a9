/*
 * Binds the tiers screen: inflate() inflates the layout into bind(), which hands each level's view
 * to ViewTierLevelBinding.bind.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import com.dorronex.android.R

/** View binding of layout tiers_info: the screen's root and its three tier levels. */
class TiersInfoBinding private constructor(
    val root: View,
    val firstLevel: ViewTierLevelBinding,
    val secondLevel: ViewTierLevelBinding,
    val thirdLevel: ViewTierLevelBinding
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): TiersInfoBinding = bind(inflater.inflate(R.layout.tiers_info, null, false))

        /**
         * Each level is bound on its own subtree, so the title and content ids, shared by all
         * three levels, resolve to that level's views.
         */
        @JvmStatic
        fun bind(root: View) = TiersInfoBinding(
            root,
            ViewTierLevelBinding.bind(root.findViewById(R.id.first_level)),
            ViewTierLevelBinding.bind(root.findViewById(R.id.second_level)),
            ViewTierLevelBinding.bind(root.findViewById(R.id.third_level))
        )
    }
}
