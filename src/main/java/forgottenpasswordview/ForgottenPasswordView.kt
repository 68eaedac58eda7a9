/*
 * Declares what the presenter needs from the form: its Android view, the e-mail text, click
 * streams for send and close, and a way to render each reset state.
 */
package forgottenpasswordview

import android.view.View
import resetpassword.ResetPasswordController
import rx.Observable

/** The forgotten-password form: an e-mail field, a send button and the reset's outcome. */
interface ForgottenPasswordView {

    fun asView(): View

    fun setEmail(email: String)

    fun email(): String

    fun sendClicks(): Observable<Void>

    fun closeClicks(): Observable<Void>

    fun showState(state: ResetPasswordController.State)
}
