/*
 * Implements SignInView over an inflated layout. User input goes out as RxBinding streams, and the
 * view model's output is applied to the button, the progress view and the error text. The child
 * views are looked up once in init, right after inflation, so they exist before any stream is
 * requested.
 */
package extrasignin

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.dorronex.android.R
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable

/** The sign-in form, inflated from view_extra_sign_in. */
class SignInLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), SignInView {

    private val phoneNumber: EditText
    private val termsConsent: CheckBox
    private val marketingConsent: CheckBox
    private val signInButton: Button
    private val progress: View
    private val error: TextView

    init {
        View.inflate(context, R.layout.view_extra_sign_in, this)
        phoneNumber = findViewById(R.id.extra_sign_in_phone_number)
        termsConsent = findViewById(R.id.extra_sign_in_terms_consent)
        marketingConsent = findViewById(R.id.extra_sign_in_marketing_consent)
        signInButton = findViewById(R.id.extra_sign_in_button)
        progress = findViewById(R.id.extra_sign_in_progress)
        error = findViewById(R.id.extra_sign_in_error)
    }

    /**
     * RxBinding's textChanges emits the current text on subscribe, so the view model receives the
     * starting number without waiting for a keystroke.
     */
    override fun phoneNumberChanges(): Observable<String> = RxTextView.textChanges(phoneNumber).map { it.toString() }

    /**
     * checkedChanges also emits the current state on subscribe, so an already ticked box is
     * reported at once.
     */
    override fun termsConsentChanges(): Observable<Boolean> = RxCompoundButton.checkedChanges(termsConsent)

    override fun marketingConsentChanges(): Observable<Boolean> = RxCompoundButton.checkedChanges(marketingConsent)

    override fun signInClicks(): Observable<Any> = RxView.clicks(signInButton).map { it }

    override fun setSignInEnabled(enabled: Boolean) {
        signInButton.isEnabled = enabled
    }

    override fun showProgress(visible: Boolean) {
        progress.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * NONE hides the error text; each of the other values shows its own message resource.
     */
    override fun showError(error: SignInViewModel.SignInError) {
        when (error) {
            SignInViewModel.SignInError.NONE -> this.error.visibility = View.GONE
            SignInViewModel.SignInError.INVALID_NUMBER -> showError(R.string.extra_sign_in_error_invalid_number)
            SignInViewModel.SignInError.VERIFICATION_FAILED -> showError(R.string.extra_sign_in_error_verification)
        }
    }

    /**
     * A private overload that takes a string resource id. It sets the text before making the view
     * visible.
     */
    private fun showError(message: Int) {
        error.setText(message)
        error.visibility = View.VISIBLE
    }
}
