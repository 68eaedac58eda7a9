package authentication

import auth.AuthClient
import javax.inject.Inject

/** Ends the user's session at the account service. */
class UserSignOut @Inject constructor(private val authClient: AuthClient) {

    /** [token] is the reference of the sign-in whose session is ended. */
    fun signOut(token: String) {
        authClient.logout(token)
    }
}
