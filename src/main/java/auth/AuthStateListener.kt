/*
 * A callback carrying only the new signed-in flag, no session details.
 */
package auth

/** Told each time the user signs in or out. */
interface AuthStateListener {
    fun onAuthStateChanged(isSignedIn: Boolean)
}
