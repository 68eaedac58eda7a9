/*
 * Mirrors the account client's signed-in state into a BehaviorSubject. Subscribers get the current
 * value first and then each change the client reports.
 */
package authentication

import auth.AuthClient
import auth.AuthStateListener
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

/**
 * The user's signed-in state at the account service: the current state at once, then each change
 * the account client reports.
 */
class UserAuthentication @Inject constructor(private val authClient: AuthClient) {

    /**
     * Seeded once at construction, before the listener is added.
     */
    private val signedIn = BehaviorSubject.createDefault(authClient.isSignedIn())

    init {
        authClient.addListener(object : AuthStateListener {
            override fun onAuthStateChanged(isSignedIn: Boolean) {
                signedIn.onNext(isSignedIn)
            }
        })
    }

    /**
     * Asks the client directly rather than reading the subject.
     */
    fun isSignedIn(): Boolean = authClient.isSignedIn()

    /**
     * distinctUntilChanged drops repeats, so two sign-out reports in a row emit a single false.
     */
    fun signedInChanges(): Observable<Boolean> = signedIn.distinctUntilChanged()
}
