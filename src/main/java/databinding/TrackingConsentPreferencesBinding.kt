/*
 * Binds the preferences screen as a root plus a nested content binding. inflate() inflates the
 * layout into bind(), which finds the view with id content and binds its switches and link through
 * TrackingConsentPreferencesContentBinding.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorronex.android.R

/** View binding of layout tracking_consent_preferences: the screen's root and its included content. */
class TrackingConsentPreferencesBinding private constructor(
    val root: View,
    val content: TrackingConsentPreferencesContentBinding
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TrackingConsentPreferencesBinding =
            bind(inflater.inflate(R.layout.tracking_consent_preferences, parent, attachToParent))

        /**
         * The content binding searches only below that view.
         */
        @JvmStatic
        fun bind(root: View) = TrackingConsentPreferencesBinding(
            root,
            TrackingConsentPreferencesContentBinding.bind(root.findViewById(R.id.content))
        )
    }
}
