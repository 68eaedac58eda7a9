package cardprovider

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper

/**
 * Stand-in for the card payment provider's card-entry form (its Android SDK is not served): it
 * answers "declined" to every card entry, unless a test sets [nextOutcome] otherwise.
 */
object CardEntryStandIn {

    /** How the provider answers a card entry. */
    enum class Outcome { SAVED, DECLINED, CANCELLED }

    /** Result code of a declined card. */
    const val RESULT_DECLINED = Activity.RESULT_FIRST_USER

    @JvmStatic
    var nextOutcome: Outcome = Outcome.DECLINED

    /**
     * Opens the card entry for the provider session [sessionData]; its result reaches [deliver]
     * on the main thread, as an activity result would.
     */
    @JvmStatic
    fun start(
        activity: Activity,
        sessionData: String,
        requestCode: Int,
        deliver: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit,
    ) {
        val resultCode = when (nextOutcome) {
            Outcome.SAVED -> Activity.RESULT_OK
            Outcome.DECLINED -> RESULT_DECLINED
            Outcome.CANCELLED -> Activity.RESULT_CANCELED
        }
        Handler(Looper.getMainLooper()).post {
            if (!activity.isFinishing) deliver(requestCode, resultCode, null)
        }
    }
}
