/*
 * Logs the sunset analytics event, then starts the sunset activity from the navigator's activity.
 * The intent builder sits in the companion so an intent can be made without an instance.
 */
package joinextra

import android.content.Context
import android.content.Intent
import com.belvarix.pelnotro.feature.sunset.AppSunsetActivity
import com.belvarix.tools.analytics.AnalyticsLogger

/** The app's sunset screen as the join flow opens it, where joining the club is no longer offered. */
class AppSunsetView(
    private val navigator: ActivityNavigator,
    private val analyticsLogger: AnalyticsLogger
) {

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, AppSunsetActivity::class.java)
    }

    fun show() {
        analyticsLogger.logEvent("extra_join_sunset")
        navigator.start(createIntent(navigator.context))
    }
}
