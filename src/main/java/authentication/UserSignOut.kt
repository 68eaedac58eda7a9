/*
 * Hands the ending of a session to WorkManager, so the call can outlive the screen and the
 * process. signOut only queues the request and returns at once.
 */
package authentication

import android.content.Context
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.dorronex.authentication.logout.SessionClearWorker
import javax.inject.Inject

/** Ends the user's session at the account service through [SessionClearWorker], which retries while the service can't be reached. */
class UserSignOut @Inject constructor(private val context: Context) {

    /** [token] is the reference of the sign-in whose session is ended. */
    fun signOut(token: String) {
        // The worker receives the token in its input data under the key token.
        WorkManager.getInstance(context)
            .enqueue(OneTimeWorkRequestBuilder<SessionClearWorker>().setInputData(workDataOf("token" to token)).build())
    }
}
