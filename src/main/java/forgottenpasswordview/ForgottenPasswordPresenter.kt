/*
 * Wires the form's clicks to the reset controller and renders the controller's states on the main
 * thread between bind and unbind.
 */
package forgottenpasswordview

import resetpassword.ResetPasswordController
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * Connects the forgotten-password form to its controller while bound; [close] closes the screen
 * when the user is done.
 */
class ForgottenPasswordPresenter(
    private val view: ForgottenPasswordView,
    private val controller: ResetPasswordController,
    private val close: () -> Unit
) {

    private val subscriptions = CompositeSubscription()

    fun bind() {
        // Each bind adds new subscriptions, so a second bind without unbind would handle every
        // click twice. The e-mail is read at click time, not at bind time.
        subscriptions.addAll(
            view.sendClicks().subscribe { controller.reset(view.email()) },
            view.closeClicks().subscribe { close() },
            controller.states()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showState)
        )
    }

    fun unbind() {
        // clear, unlike unsubscribe, leaves the composite usable for the next bind.
        subscriptions.clear()
    }
}
