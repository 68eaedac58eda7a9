/*
 * Reports the app's own analytics events by name through the injected logger. Each tracking method
 * sends one fixed event name with no parameters.
 */
package analytics

import com.belvarix.tools.analytics.AnalyticsLogger
import javax.inject.Inject

/** The app's own analytics events, reported through the [AnalyticsLogger]. */
class CkeAnalytics @Inject constructor(private val analyticsLogger: AnalyticsLogger) {

    /** The car-wash subscription screens were opened. */
    fun trackCwsOpened() {
        analyticsLogger.logEvent(EVENT_CWS_OPENED)
    }

    private companion object {
        const val EVENT_CWS_OPENED = "cws_opened"
    }
}
