/*
 * Two singleton states, so a when over LoginState needs no else branch.
 */
package rg

/** Whether the user is signed in. */
sealed class LoginState {

    object LoggedIn : LoginState()

    object LoggedOut : LoginState()
}
