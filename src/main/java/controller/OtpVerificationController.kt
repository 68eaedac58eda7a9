/*
 * Runs the one-time-password screen as states on a BehaviorSubject. Resend and verify both pass
 * through run, which posts a pending state, calls the service on the io scheduler and handles the
 * reply on the main thread. Any failure becomes Error with the HTTP status, or UnknownError
 * otherwise, and the next input returns the screen to Idle.
 */
package controller

import auth.AuthClient
import com.dorronex.authentication.ckid.remote.v3.api.CkidServiceV3
import com.dorronex.authentication.ckid.remote.v3.api.MfaSendRequest
import com.dorronex.authentication.ckid.remote.v3.api.MfaVerifyRequest
import com.dorronex.authentication.model.DeviceToken
import com.dorronex.authentication.model.SignInSession
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import retrofit2.HttpException
import verification.VerificationListener

/**
 * Verifies the one-time password of the MFA session [sessionId] at the account service and sends a
 * new one on request, keeping the count of sends left ([attempts]) as the service reports it.
 * A verified password is reported to [verificationListener]; the session and device token it gives
 * are kept by [authClient] under the user name [phoneNumber].
 */
class OtpVerificationController(
    private val sessionId: String,
    private var attempts: Int,
    private val service: CkidServiceV3,
    private val verificationListener: VerificationListener,
    private val clientId: String,
    private val deviceName: String,
    private val languageCode: String,
    private val authClient: AuthClient,
    private val phoneNumber: String
) {

    sealed class State {
        /** Waiting for the user's input. */
        object Idle : State()
        /** Verified; the result is being handed to the listener. */
        object Loading : State()
        /**
         * Set by run while a verify call is in flight.
         */
        object Verifying : State()
        /**
         * Set by run while a resend call is in flight.
         */
        object Resending : State()
        /** The service refused the request with the HTTP status [code]. */
        data class Error(val code: Int) : State()
        /**
         * A failure that was not an HttpException.
         */
        object UnknownError : State()
    }

    /**
     * Starts at Idle; a BehaviorSubject replays its latest value, so a new subscriber sees the
     * current state at once.
     */
    private val state = BehaviorSubject.createDefault<State>(State.Idle)

    fun states(): Observable<State> = state

    fun getAttempts(): Int = attempts

    /** New input clears a shown error. */
    fun onInputChanged() {
        // Idle, pending and Loading states are left alone, so typing never overwrites a running
        // call's state.
        if (state.value is State.Error || state.value is State.UnknownError) state.onNext(State.Idle)
    }

    fun resend() {
        // When the response has no attempts count, the previous one is kept.
        run(State.Resending, service.sendMfa(MfaSendRequest(languageCode, sessionId))) { response ->
            response.sendOtpAttemptsLeft?.let { attempts = it }
            state.onNext(State.Idle)
        }
    }

    fun verify(otp: String, trustThisDevice: Boolean) {
        val request = MfaVerifyRequest(clientId, otp, deviceName, sessionId, trustThisDevice)
        run(State.Verifying, service.verifyMfa(request)) { response ->
            state.onNext(State.Loading)
            // Without an access token nothing is stored, yet the listener still hears of success.
            // The device token is wrapped only when present.
            response.accessToken?.let { authClient.signIn(SignInSession(phoneNumber, it), response.deviceToken?.let(::DeviceToken)) }
            verificationListener.onVerificationSucceeded()
        }
    }

    private fun <T : Any> run(pending: State, call: Single<T>, onSuccess: (T) -> Unit) {
        state.onNext(pending)
        // The call runs on the io scheduler and both callbacks on the main thread, so every state
        // change and listener call happens on the main thread.
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onSuccess) { error ->
                state.onNext(if (error is HttpException) State.Error(error.code()) else State.UnknownError)
            }
    }
}
