/*
 * Injectable wrapper that creates a new navigator on each launch and lets it open the policy.
 */
package consent

import android.content.Context
import javax.inject.Inject

/** Opens the privacy policy screen from the tracking consent flow. */
class PrivacyPolicyScreenLauncher @Inject constructor() {

    fun launch(context: Context) = PrivacyPolicyNavigator().open(context)
}
