// Stand-in for the push provider's messaging service base (push is not rebuilt): the system hands it new tokens through onNewToken.
package pushservice

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/**
 * Base of the app's push message service: a new push token is handed to [handleNewToken], which
 * registers it for push messages (kept in the "push" preferences, where [registeredToken] reads it).
 */
open class BasePushMessageService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    /** Called by the push provider when the device gets a new token. */
    fun onNewToken(token: String) = handleNewToken(token)

    open fun handleNewToken(token: String) {
        getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply()
    }

    companion object {
        private const val PREFERENCES = "push"
        private const val KEY_TOKEN = "token"

        fun registeredToken(context: Context): String? =
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_TOKEN, null)
    }
}
