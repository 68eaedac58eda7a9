/*
 * Second sign-up step. It takes the session from the state's init data, rejects a blank code and
 * sends the trimmed code through the base step's send. The answer becomes VerifyData, whose
 * presence makes the launcher show the details step. Failures appear as the code field's error
 * text.
 */
package com.belvarix.feature.signup.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dorronex.android.R
import com.dorronex.registration.external.ckid.api.SendCodeRequest
import com.dorronex.registration.external.ckid.api.VerifyCodeRequest
import com.dorronex.registration.external.ckid.api.VerifyCodeResponse
import com.dorronex.signup.verify.VerifyData
import com.google.android.material.textfield.TextInputLayout
import retrofit2.HttpException

/**
 * Verifies the code sent to the phone (the one-time-password screen's layout) and sends a new one on
 * request; an account the service already knows gives its details to the next step.
 */
internal class SignUpCodeFragment : SignUpStepFragment(R.layout.fragment_otp_verification) {

    private lateinit var container: TextInputLayout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws IllegalStateException if the step is shown before init data exists; the launcher
        // picks this step only once it does.
        val initData = checkNotNull(state.initData)
        container = view.findViewById(R.id.otpContainer)
        val code = view.findViewById<EditText>(R.id.otpView)
        view.findViewById<TextView>(R.id.phoneNumberTitle).text = getString(R.string.otp_sent_to_phone, initData.phoneNumber)
        view.findViewById<View>(R.id.trustThisDeviceCheck).visibility = View.GONE
        view.findViewById<View>(R.id.verifyButton).setOnClickListener {
            container.error = null
            if (code.text.isNullOrBlank()) {
                container.error = getString(R.string.otp_error_invalid_code)
                return@setOnClickListener
            }
            // An imported user brings the e-mail and names, an existing user only the e-mail, and
            // any other answer nothing. These values only prefill the details step.
            send(registrationService.verifyCode(VerifyCodeRequest(initData.sessionId, code.text.toString().trim()))) { answer ->
                verifyData = when (answer) {
                    is VerifyCodeResponse.UserImported -> VerifyData(answer.email, answer.firstName, answer.lastName)
                    is VerifyCodeResponse.UserExisting -> VerifyData(answer.email, null, null)
                    else -> VerifyData(null, null, null)
                }
            }
        }
        view.findViewById<View>(R.id.resendButton).setOnClickListener {
            // The Completable becomes a Single of Unit so it fits send. The empty handler leaves
            // the state unchanged, so the launcher keeps this step.
            send(registrationService.sendCode(SendCodeRequest(initData.sessionId)).toSingleDefault(Unit)) {}
        }
    }

    override fun showError(error: Throwable) {
        // HTTP 400 shows the invalid-code text; every other failure, HTTP or not, shows the
        // generic one.
        container.error = getString(
            if ((error as? HttpException)?.code() == 400) R.string.otp_error_invalid_code else R.string.otp_error_generic
        )
    }
}
