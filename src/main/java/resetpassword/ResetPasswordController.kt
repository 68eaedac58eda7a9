/*
 * Validates an address, runs the reset request and publishes its progress as states. Observers get
 * the latest state on subscribing.
 */
package resetpassword

import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

/**
 * Runs one password reset and keeps its state, so a reset under way survives the screen being
 * recreated; [clear] drops the request when the screen is gone for good.
 */
class ResetPasswordController(private val resetPassword: ResetPasswordUseCase) {

    sealed class State {
        object Idle : State()
        object InvalidEmail : State()
        object Sending : State()
        object Sent : State()
        object Failed : State()
    }

    /**
     * Starts at Idle and replays the latest state to every new observer.
     */
    private val state = BehaviorSubject.create<State>(State.Idle)

    /**
     * The running request, kept so clear can unsubscribe it.
     */
    private var request: Subscription? = null

    fun states(): Observable<State> = state

    /** Sends the reset link to [email]; ignored while a reset is being sent. */
    fun reset(email: String) {
        // Only a send under way blocks a new reset; after Sent, Failed or InvalidEmail a new one
        // can start.
        if (state.value == State.Sending) return
        val address = email.trim()
        if (!EMAIL.matches(address)) {
            state.onNext(State.InvalidEmail)
            return
        }
        state.onNext(State.Sending)
        // No observeOn is applied, so Sent and Failed are emitted on the thread where the request
        // ends, not on the UI thread.
        request = resetPassword.execute(address)
            .subscribeOn(Schedulers.io())
            .subscribe({ state.onNext(State.Sent) }, { state.onNext(State.Failed) })
    }

    /**
     * The request is unsubscribed, so no state follows it.
     */
    fun clear() {
        request?.unsubscribe()
    }

    companion object {
        /** An e-mail address as the account service takes it; the sign-up checks it too. */
        val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
    }
}
