package cb

import android.content.Context
import javax.inject.Inject

/** Keeps the signed-in user's access token, which screens pass on to the back end. */
class TokenStorage @Inject constructor(context: Context) {

    private val preferences = context.getSharedPreferences("tokens", Context.MODE_PRIVATE)

    /** Null while no user is signed in. */
    fun getAccessToken(): AccessToken? = preferences.getString(KEY_ACCESS_TOKEN, null)?.let(::AccessToken)

    /** An access token of the account service. */
    class AccessToken(private val token: String) {
        fun getToken(): String = token
    }

    private companion object {
        const val KEY_ACCESS_TOKEN = "accessToken"
    }
}
