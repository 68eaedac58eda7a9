/*
 * The contract between the sign-in form and its binder: input arrives as Rx streams, and the
 * binder calls the setters with the view model's output.
 */
package extrasignin

import io.reactivex.Observable

/** The sign-in form: phone number, consents, the sign-in button, progress and errors. */
interface SignInView {

    fun phoneNumberChanges(): Observable<String>

    fun termsConsentChanges(): Observable<Boolean>

    fun marketingConsentChanges(): Observable<Boolean>

    fun signInClicks(): Observable<Any>

    fun setSignInEnabled(enabled: Boolean)

    fun showProgress(visible: Boolean)

    fun showError(error: SignInViewModel.SignInError)
}
