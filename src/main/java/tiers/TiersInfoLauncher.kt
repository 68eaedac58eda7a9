/*
 * Starts the activity by its class name as a string, so no compile-time reference to that class is
 * needed. If the class is not declared, startActivity throws ActivityNotFoundException.
 */
package tiers

import android.content.Context
import android.content.Intent
import javax.inject.Inject

/** Opens the screen that explains the club's tiers. */
class TiersInfoLauncher @Inject constructor() {

    fun launch(context: Context) {
        context.startActivity(Intent().setClassName(context, TIERS_INFO_ACTIVITY))
    }

    private companion object {
        const val TIERS_INFO_ACTIVITY = "com.belvarix.pelnotro.feature.extra.extraclub.list.tiers.info.TiersInfoActivity"
    }
}
