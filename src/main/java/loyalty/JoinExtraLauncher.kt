/*
 * Reads the current business unit, then starts the join activity with the IPC service's component
 * and that unit's loyalty terms URL.
 */
package loyalty

import android.content.ComponentName
import android.content.Context
import com.belvarix.extra.join.JoinExtraActivity
import com.belvarix.pelnotro.feature.extra.signin.membership.JoinExtraIpcService
import com.belvarix.pelnotro.managers.AppManager
import javax.inject.Inject

/** Opens the club's join screen, served by the join IPC service, with the terms page of the user's country. */
class JoinExtraLauncher @Inject constructor(private val appManager: AppManager) {

    fun launch(context: Context) {
        // take(1) launches once per call even if the business unit emits again; the subscription
        // is not kept.
        appManager.getBusinessUnit().take(1).subscribe { unit ->
            context.startActivity(
                JoinExtraActivity.createIntent(
                    context,
                    ComponentName(context, JoinExtraIpcService::class.java),
                    unit.getLoyaltyTermsAndConditionsUrl()
                )
            )
        }
    }
}
