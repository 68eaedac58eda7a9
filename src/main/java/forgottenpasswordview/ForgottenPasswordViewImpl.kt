/*
 * Implements the form as a vertical LinearLayout that inflates its children into itself and
 * exposes the send and close buttons as RxBinding click streams. showState derives every widget
 * from the single state it is given, so each call redraws the whole form, whatever was shown
 * before.
 */
package forgottenpasswordview

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dorronex.android.R
import com.jakewharton.rxbinding.view.RxView
import resetpassword.ResetPasswordController.State
import rx.Observable

/** The forgotten-password form, inflated from view_forgotten_password. */
class ForgottenPasswordViewImpl(context: Context) : LinearLayout(context), ForgottenPasswordView {

    private val emailField: EditText
    private val sendButton: Button
    private val closeButton: Button
    private val message: TextView
    private val progress: View

    init {
        orientation = VERTICAL
        // The layout must be inflated into this view before the findViewById calls, or they would
        // find nothing.
        View.inflate(context, R.layout.view_forgotten_password, this)
        emailField = findViewById(R.id.forgotten_password_email)
        sendButton = findViewById(R.id.forgotten_password_send)
        closeButton = findViewById(R.id.forgotten_password_close)
        message = findViewById(R.id.forgotten_password_message)
        progress = findViewById(R.id.forgotten_password_progress)
    }

    override fun asView(): View = this

    override fun setEmail(email: String) {
        emailField.setText(email)
    }

    override fun email(): String = emailField.text.toString()

    override fun sendClicks(): Observable<Void> = RxView.clicks(sendButton)

    override fun closeClicks(): Observable<Void> = RxView.clicks(closeButton)

    override fun showState(state: State) {
        progress.visibility = if (state == State.Sending) View.VISIBLE else View.GONE
        sendButton.isEnabled = state != State.Sending && state != State.Sent
        // Reads the send button's state set on the line above, so it must stay after that line;
        // the field is locked while sending and after sending.
        emailField.isEnabled = sendButton.isEnabled
        closeButton.visibility = if (state == State.Sent) View.VISIBLE else View.GONE
        // A value of 0 means no message. For example, Sending hides the message and shows the
        // progress, while Sent shows the sent text and the close button and keeps sending
        // disabled.
        val text = when (state) {
            State.InvalidEmail -> R.string.forgotten_password_invalid_email
            State.Sent -> R.string.forgotten_password_sent
            State.Failed -> R.string.forgotten_password_failed
            else -> 0
        }
        message.visibility = if (text == 0) View.GONE else View.VISIBLE
        if (text != 0) message.setText(text)
    }
}
