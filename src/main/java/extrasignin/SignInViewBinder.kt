/*
 * Wires a SignInView to a SignInViewModel in both directions. The view's input streams call the
 * view model's handlers, and the view model's state streams are applied to the view on the main
 * thread. All the subscriptions share one CompositeDisposable, so unbind ends them together.
 */
package extrasignin

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/** Connects a [SignInView] to its [SignInViewModel] between [bind] and [unbind]. */
class SignInViewBinder(
    private val view: SignInView,
    private val viewModel: SignInViewModel
) {

    private val disposables = CompositeDisposable()

    fun bind() {
        disposables.addAll(
            view.phoneNumberChanges().subscribe { viewModel.onPhoneNumberChanged(it) },
            view.termsConsentChanges().subscribe { viewModel.onTermsConsentChanged(it) },
            view.marketingConsentChanges().subscribe { viewModel.onMarketingConsentChanged(it) },
            view.signInClicks().subscribe { viewModel.onSignInClicked() },
            viewModel.signInEnabled().observeOn(AndroidSchedulers.mainThread()).subscribe(view::setSignInEnabled),
            viewModel.progress().observeOn(AndroidSchedulers.mainThread()).subscribe(view::showProgress),
            viewModel.errors().observeOn(AndroidSchedulers.mainThread()).subscribe(view::showError)
        )
    }

    fun unbind() {
        // clear, unlike dispose, leaves the container usable, so bind can run again after unbind.
        disposables.clear()
    }
}
