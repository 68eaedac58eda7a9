/*
 * Holds the consent switches and privacy link found under a view that is already inflated; it has
 * no inflate(), and TrackingConsentPreferencesBinding binds it on its view with id content.
 */
package databinding

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.dorronex.android.R

/** View binding of layout tracking_consent_preferences_content: the consent switches and the privacy policy link. */
class TrackingConsentPreferencesContentBinding private constructor(
    val root: View,
    val privacyLink: TextView,
    val trackingSwitch: SwitchCompat,
    val adsSwitch: SwitchCompat
) {
    companion object {
        @JvmStatic
        fun bind(root: View) = TrackingConsentPreferencesContentBinding(
            root,
            root.findViewById(R.id.privacy_link),
            root.findViewById(R.id.tracking_switch),
            root.findViewById(R.id.ads_switch)
        )
    }
}
