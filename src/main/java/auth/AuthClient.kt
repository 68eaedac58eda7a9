package auth

import com.dorronex.authentication.model.DeviceToken
import com.dorronex.authentication.model.SignInSession

/** The app's client of the account (sign-in) service. */
interface AuthClient {
    fun addListener(listener: AuthStateListener)

    fun isSignedIn(): Boolean

    /** Keeps the [session] and [deviceToken] of an account signed in outside the client (a finished registration). */
    fun signIn(session: SignInSession, deviceToken: DeviceToken?)

    /** Ends the session that [token] belongs to at the account service. */
    fun logout(token: String)

    /** Asks the account service to send the account of [email] a link to set a new password. */
    fun resetPassword(email: String)
}
