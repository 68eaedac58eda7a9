/*
 * Holds direct references to the consent screen's views. bind() looks each one up by id under root
 * once; inflate() inflates the layout and passes the result to bind(), so both paths end in the
 * same constructor.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dorronex.android.R

/** View binding of layout fragment_tracking_consent_info: the consent choices and the privacy links. */
class FragmentTrackingConsentInfoBinding private constructor(
    val root: View,
    val preferencesButton: Button,
    val acceptButton: Button,
    val declineButton: Button,
    val learnMoreButton: TextView,
    val privacyPolicyButton: TextView
) {
    companion object {
        /**
         * When attachToParent is true, LayoutInflater.inflate returns parent itself, so root and
         * every lookup start at parent instead of the layout's own top view.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentTrackingConsentInfoBinding =
            bind(inflater.inflate(R.layout.fragment_tracking_consent_info, parent, attachToParent))

        @JvmStatic
        fun bind(root: View) = FragmentTrackingConsentInfoBinding(
            root,
            root.findViewById(R.id.preferences_button),
            root.findViewById(R.id.accept_button),
            root.findViewById(R.id.decline_button),
            root.findViewById(R.id.learn_more_button),
            root.findViewById(R.id.privacy_policy_button)
        )
    }
}
