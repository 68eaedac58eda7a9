/*
 * Declares the account client the app depends on: state queries, listener registration, keeping a
 * sign-in made elsewhere, the OAuth authenticator for HTTP clients, and ending a session.
 */
package auth

import com.dorronex.authentication.model.DeviceToken
import com.dorronex.authentication.model.SignInSession
import com.dorronex.authentication.okhttp.OkHttpOauthAuthenticator

/** The app's client of the account (sign-in) service. */
interface AuthClient {
    /**
     * Listeners hear of each later sign-in or sign-out; UserAuthentication relies on this to keep
     * its subject current.
     */
    fun addListener(listener: AuthStateListener)

    fun isSignedIn(): Boolean

    /** The access token of the signed-in session; null while signed out. */
    fun accessToken(): String?

    /** Keeps the [session] and [deviceToken] of an account signed in outside the client (a finished registration). */
    fun signIn(session: SignInSession, deviceToken: DeviceToken?)

    /** The OAuth set-up of the app's HTTP clients: the session's access token, refreshed on a 401. */
    fun oauthAuthenticator(): OkHttpOauthAuthenticator

    /** Ends the session that [token] belongs to at the account service. */
    fun logout(token: String)
}
