/*
 * Drives a phone sign-in as a stream of states. requestSignIn moves from InvalidInput or SigningIn
 * to OtpRequested or VerificationFailed. onOtpRequestHandled turns OtpRequested into Verifying,
 * and onOtpVerified ends in SignedIn or VerificationFailed. Any sign-in reported by
 * UserAuthentication moves to SignedIn at any point. release must be called to stop the streams.
 */
package signinstate

import authentication.UserAuthentication
import authentication.UserSignOut
import authorization.UserAuthorization
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * State of one sign-in with a phone number and a one-time password; kept across configuration
 * changes so a sign-in in progress survives the screen being recreated.
 */
class SignInStateViewModel(
    private val userAuthentication: UserAuthentication,
    private val userAuthorization: UserAuthorization,
    private val userSignOut: UserSignOut
) {

    /** What the user asked for: the OTP of [msisdn], under the MFA session [userReferenceId] the account service answered. */
    data class OtpRequest(
        val msisdn: String,
        val userConsents: List<String>,
        val userReferenceId: String
    )

    /**
     * Example: Idle, then SigningIn, then OtpRequested, then Verifying, then SignedIn is the
     * successful path.
     */
    sealed class State {
        object Idle : State()
        object InvalidInput : State()
        /** The sign-in was sent to the account service; waiting for its answer. */
        object SigningIn : State()
        /** The OTP screen is to be shown for [request]. */
        data class OtpRequested(val request: OtpRequest) : State()
        /** The OTP screen was shown for [request]; waiting for its result. */
        data class Verifying(val request: OtpRequest) : State()
        object VerificationFailed : State()
        object SignedIn : State()
    }

    /**
     * A user who is already signed in starts at SignedIn.
     */
    private val state = BehaviorSubject.createDefault<State>(
        if (userAuthentication.isSignedIn()) State.SignedIn else State.Idle
    )

    /**
     * Only sign-ins are passed on, so a sign-out does not move the state back to Idle.
     */
    private val signedInSubscription: Disposable = userAuthentication.signedInChanges()
        .filter { it }
        .subscribe { state.onNext(State.SignedIn) }

    /**
     * The running authorization call, kept so release can dispose it.
     */
    private var signInRequest: Disposable? = null

    fun states(): Observable<State> = state

    /**
     * Starts a sign-in; an invalid number or missing terms consent gives [State.InvalidInput], a sign-in the
     * account service refuses [State.VerificationFailed].
     */
    fun requestSignIn(msisdn: String, userConsents: List<String>) {
        // A null from authorize means invalid input, and the function returns there without
        // starting a request.
        val signIn = userAuthorization.authorize(msisdn, userConsents) ?: return state.onNext(State.InvalidInput)
        state.onNext(State.SigningIn)
        // The OTP request stores the normalized number and the reference the service returned, not
        // the number as typed.
        signInRequest = signIn.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ reference ->
                state.onNext(State.OtpRequested(OtpRequest(userAuthorization.normalize(msisdn), userConsents, reference)))
            }, { state.onNext(State.VerificationFailed) })
    }

    /** The OTP screen was opened for the pending request. */
    fun onOtpRequestHandled() {
        (state.value as? State.OtpRequested)?.let { state.onNext(State.Verifying(it.request)) }
    }

    /**
     * The OTP was verified: signed in when the account service says so; otherwise the half-made
     * session of this sign-in is ended and the sign-in failed.
     */
    fun onOtpVerified() {
        // Read before any update, so the Verifying request is still at hand.
        val current = state.value
        when {
            // Checked first, so a signed-in user ends at SignedIn whatever the current state.
            userAuthentication.isSignedIn() -> state.onNext(State.SignedIn)
            current is State.Verifying -> {
                // Ends the session under this request's userReferenceId before reporting the
                // failure.
                userSignOut.signOut(current.request.userReferenceId)
                state.onNext(State.VerificationFailed)
            }
            else -> state.onNext(State.VerificationFailed)
        }
    }

    /** Called when the owner is gone for good. */
    fun release() {
        // Both streams are disposed, so no state follows release.
        signedInSubscription.dispose()
        signInRequest?.dispose()
    }
}
