/*
 * Hand-written view binding: inflate inflates activity_tracking_consent and hands the root to
 * bind, which looks up fragment_container.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import com.dorronex.android.R

/** View binding of layout activity_tracking_consent: the container of the consent pages. */
class ActivityTrackingConsentBinding private constructor(
    val root: View,
    val fragmentContainer: FragmentContainerView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityTrackingConsentBinding =
            bind(inflater.inflate(R.layout.activity_tracking_consent, parent, attachToParent))

        @JvmStatic
        fun bind(root: View) = ActivityTrackingConsentBinding(root, root.findViewById(R.id.fragment_container))
    }
}
