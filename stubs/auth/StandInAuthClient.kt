package auth

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the account (sign-in) service, which is not rebuilt: it keeps the signed-in state in
 * memory, starts signed out, and tells the listeners of every change that [setSignedIn] makes.
 */
class StandInAuthClient : AuthClient {

    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    @Volatile
    private var signedIn = false

    override fun addListener(listener: AuthStateListener) {
        listeners.add(listener)
    }

    override fun isSignedIn(): Boolean = signedIn

    override fun logout(token: String) = setSignedIn(false)

    /** The e-mail addresses a password reset was asked for, in order. */
    val passwordResetRequests: MutableList<String> = CopyOnWriteArrayList()

    override fun resetPassword(email: String) {
        passwordResetRequests.add(email)
    }

    fun setSignedIn(isSignedIn: Boolean) {
        signedIn = isSignedIn
        listeners.forEach { it.onAuthStateChanged(isSignedIn) }
    }
}
