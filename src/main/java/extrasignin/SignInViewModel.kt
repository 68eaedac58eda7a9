/*
 * Keeps the form's input in BehaviorSubjects and works out what the view shows from three things:
 * that input, the SignInStateViewModel's state stream, and whether member content is reachable. A
 * click turns the ticked boxes into consent codes and asks the state view model to sign in.
 * Progress, button state, errors and OTP requests are all read back from the state stream. Only
 * after start does it follow changes in access; until then it has just the value read at
 * construction.
 */
package extrasignin

import authorization.UserAuthorization
import com.belvarix.pelnotro.feature.extra.MemberContentAccess
import hu.akarnokd.rxjava.interop.RxJavaInterop
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import signinstate.SignInStateViewModel
import signinstate.SignInStateViewModel.State

/**
 * The sign-in form's logic: keeps what the user typed, starts the sign-in on the kept
 * [SignInStateViewModel] and tells the view what to show and the screen when to ask for the OTP.
 */
class SignInViewModel(
    private val viewModelProvider: () -> SignInStateViewModel,
    private val memberContentAccess: MemberContentAccess
) {

    enum class SignInError { NONE, INVALID_NUMBER, VERIFICATION_FAILED }

    private val phoneNumber = BehaviorSubject.createDefault("")
    private val termsConsent = BehaviorSubject.createDefault(false)
    private val marketingConsent = BehaviorSubject.createDefault(false)
    /**
     * Seeded with the current answer, so progress has a value to combine with before start
     * subscribes to changes.
     */
    private val accessAvailable = BehaviorSubject.createDefault(memberContentAccess.isAccessAvailable())

    private val disposables = CompositeDisposable()

    /**
     * The provider is called on every use; no instance is kept here.
     */
    private val stateViewModel: SignInStateViewModel get() = viewModelProvider()

    /**
     * Moves access changes from the RxJava 1 source into the v2 subject. stop drops this
     * subscription, but every subject keeps its last value.
     */
    fun start() {
        disposables.add(
            RxJavaInterop.toV2Observable(memberContentAccess.observeAccessAvailable())
                .subscribe(accessAvailable::onNext)
        )
    }

    fun stop() {
        disposables.clear()
    }

    fun onPhoneNumberChanged(number: String) = phoneNumber.onNext(number)

    fun onTermsConsentChanged(accepted: Boolean) = termsConsent.onNext(accepted)

    fun onMarketingConsentChanged(accepted: Boolean) = marketingConsent.onNext(accepted)

    fun onSignInClicked() {
        val consents = mutableListOf<String>()
        if (termsConsent.value == true) consents.add(UserAuthorization.CONSENT_TERMS)
        if (marketingConsent.value == true) consents.add(UserAuthorization.CONSENT_MARKETING)
        // A number that was never set becomes an empty string. For example, with only the terms
        // box ticked, consents holds just the terms code.
        stateViewModel.requestSignIn(phoneNumber.value.orEmpty(), consents)
    }

    /** True while a sign-in is under way, or signed in and member content not yet available. */
    fun progress(): Observable<Boolean> =
        Observable.combineLatest(stateViewModel.states(), accessAvailable,
            { state: State, access: Boolean ->
                state is State.SigningIn || state is State.OtpRequested || state is State.Verifying || (state == State.SignedIn && !access)
            })
            .distinctUntilChanged()

    /** The button is enabled with a number and the terms accepted, while nothing is under way. */
    fun signInEnabled(): Observable<Boolean> =
        Observable.combineLatest(phoneNumber, termsConsent, progress(),
            { number: String, terms: Boolean, busy: Boolean -> number.isNotBlank() && terms && !busy })
            .distinctUntilChanged()

    /**
     * Every state other than the two failures maps to NONE, so the error text hides as soon as a
     * new sign-in starts; distinctUntilChanged keeps a repeated state from re-emitting the same
     * error.
     */
    fun errors(): Observable<SignInError> = stateViewModel.states()
        .map {
            when (it) {
                State.InvalidInput -> SignInError.INVALID_NUMBER
                State.VerificationFailed -> SignInError.VERIFICATION_FAILED
                else -> SignInError.NONE
            }
        }
        .distinctUntilChanged()

    /** The OTP requests not yet handled; the screen calls [onOtpRequestHandled] when it shows one. */
    fun otpRequests(): Observable<SignInStateViewModel.OtpRequest> = stateViewModel.states()
        .ofType(State.OtpRequested::class.java)
        .map { it.request }

    fun onOtpRequestHandled() = stateViewModel.onOtpRequestHandled()

    fun onOtpVerified() = stateViewModel.onOtpVerified()
}
