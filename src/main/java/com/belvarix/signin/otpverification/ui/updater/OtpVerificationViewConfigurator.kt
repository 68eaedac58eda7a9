/*
 * Binds the one-time-password screen's input controls to the controller. During ON_CREATE it sets
 * the title from the phone number and wires the resend and verify buttons to controller calls. The
 * text watcher on the code field is added on ON_RESUME and removed on ON_PAUSE, so edits notify
 * the controller only while the screen is resumed. Verification sends the entered code together
 * with the trust-device checkbox state.
 */
package com.belvarix.signin.otpverification.ui.updater

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dorronex.android.R
import com.mukesh.OtpView
import controller.OtpVerificationController as OtpController

class OtpVerificationViewConfigurator(private val phoneNumber: String,
                                      private val controller: OtpController,
                                      view: View): LifecycleObserver {

    private val resendButton = view.findViewById<Button>(R.id.resendButton)
    private val verifyButton = view.findViewById<Button>(R.id.verifyButton)
    private val trustThisDeviceCheck = view.findViewById<CheckBox>(R.id.trustThisDeviceCheck)
    private val otpView = view.findViewById<OtpView>(R.id.otpView)
    private val phoneNumberTitle = view.findViewById<TextView>(R.id.phoneNumberTitle)

    /**
     * Nullable, so when it is null the title is set to null instead of the formatted message.
     */
    private val context: Context? = view.context

    /**
     * A single watcher instance is kept so that the same object added in onResume can be removed
     * in onPause.
     */
    private val textWatcher = OtpTextWatcher()

    private inner class OtpTextWatcher : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
        }

        // Notifies the controller on every edit, before the new text is applied to the field.
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            controller.onInputChanged()
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    private fun onResendClick(view: View) {

        controller.resend()
    }

    /**
     * Verify is called only when the field's text is non-null; an empty code is still passed to
     * the controller.
     */
    private fun submitOtp(view: View) {

        val otp = otpView.text?.toString()

        otp?.let {
            controller.verify(otp, trustThisDeviceCheck.isChecked)
        }
    }

    /**
     * Runs once per ON_CREATE of the observed lifecycle, before the resume and pause pairing
     * starts.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun configure() {

        // The phone number fills the placeholder of the string resource.
        phoneNumberTitle.text = context?.getString(R.string.otp_sent_to_phone, phoneNumber)

        resendButton.setOnClickListener(::onResendClick)
        verifyButton.setOnClickListener(::submitOtp)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {

        otpView.addTextChangedListener(textWatcher)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {

        otpView.removeTextChangedListener(textWatcher)
    }
}
