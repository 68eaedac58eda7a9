/*
 * Writes each marketing event to the debug log with its parameters sorted by key. For example, b=2
 * and a=1 print as a=1, b=2.
 */
package analytics

import android.os.Bundle
import logging.Logger
import javax.inject.Inject

/** Marketing events, kept in the app: each event is written to the app's log. */
class FacebookAnalyticsLogger @Inject constructor() {

    fun logEvent(name: String, params: Bundle) {
        Logger.d("marketing: event %s %s", name, params.keySet().sorted().joinToString { "$it=${params.get(it)}" })
    }
}
