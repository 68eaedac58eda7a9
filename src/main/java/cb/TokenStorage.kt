/*
 * Reads the auth client's access token on every call and wraps it, so no token is kept here
 * between calls.
 */
package cb

import auth.AuthClient
import javax.inject.Inject

/** Gives the signed-in user's access token, which screens pass on to the back end. */
class TokenStorage @Inject constructor(private val authClient: AuthClient) {

    /** Null while no user is signed in. */
    fun getAccessToken(): AccessToken? = authClient.accessToken()?.let(::AccessToken)

    /** An access token of the account service. */
    class AccessToken(private val token: String) {
        fun getToken(): String = token
    }
}
