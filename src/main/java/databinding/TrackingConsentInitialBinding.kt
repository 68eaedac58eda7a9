/*
 * Binds the first-use consent screen: bind() looks up each switch, button and link by id once, and
 * inflate() inflates the layout and passes the result to bind().
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.dorronex.android.R

/** View binding of layout tracking_consent_initial: the first-use consent switches, accept button and privacy link. */
class TrackingConsentInitialBinding private constructor(
    val root: View,
    val trackingSwitch: SwitchCompat,
    val adsSwitch: SwitchCompat,
    val acceptButton: Button,
    val privacyLink: TextView
) {
    companion object {
        /**
         * If attachToParent is true, the inflater returns parent, so the lookups search from
         * parent and root holds parent, not the layout's own top view.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TrackingConsentInitialBinding =
            bind(inflater.inflate(R.layout.tracking_consent_initial, parent, attachToParent))

        @JvmStatic
        fun bind(root: View) = TrackingConsentInitialBinding(
            root,
            root.findViewById(R.id.tracking_switch),
            root.findViewById(R.id.ads_switch),
            root.findViewById(R.id.accept_button),
            root.findViewById(R.id.privacy_link)
        )
    }
}
