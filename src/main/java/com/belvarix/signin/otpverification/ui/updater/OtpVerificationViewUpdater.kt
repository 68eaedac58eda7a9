/*
 * Renders controller states onto the one-time-password screen. The screen subscribes to the state
 * stream on ON_START and disposes the subscription on ON_STOP, so nothing is rendered while it is
 * stopped. Each state passes through render, which sets the progress container's visibility, the
 * enabled flag of every input and the error text of the code field. Only the Error and
 * UnknownError states set an error; every other state clears it.
 */
package com.belvarix.signin.otpverification.ui.updater

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dorronex.android.R
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import controller.OtpVerificationController as OtpController
import verification.ErrorDictionary

class OtpVerificationViewUpdater(private val states: Observable<OtpController.State>,
                                 private val errorDictionary: ErrorDictionary,
                                 view: View): LifecycleObserver {

    private val resendButton = view.findViewById<View>(R.id.resendButton)
    private val verifyButton = view.findViewById<View>(R.id.verifyButton)
    private val trustThisDeviceCheck = view.findViewById<View>(R.id.trustThisDeviceCheck)
    private val otpView = view.findViewById<View>(R.id.otpView)
    private val progressContainer = view.findViewById<View>(R.id.progressContainer)
    private val otpContainer = view.findViewById<TextInputLayout>(R.id.otpContainer)

    private val context = view.context

    /**
     * Non-null only between onStart and onStop; it is nulled after disposal so that a later stop
     * does nothing.
     */
    private var subscription: Disposable? = null

    private fun updateInputState(state: OtpController.State) {

        // Inputs are disabled while Loading, Verifying or Resending, and enabled for any other
        // state.
        val enabled =
            !(state is OtpController.State.Loading || state is OtpController.State.Verifying || state is OtpController.State.Resending)

        verifyButton.isEnabled = enabled
        resendButton.isEnabled = enabled
        trustThisDeviceCheck.isEnabled = enabled
        otpView.isEnabled = enabled
    }

    private fun showError(state: OtpController.State) {

        when (state) {
            is OtpController.State.Error -> {
                // The state's code is mapped through the dictionary to a string resource id.
                otpContainer.error = context.getString(errorDictionary.resourceFor(state.code))
            }
            is OtpController.State.UnknownError -> {
                otpContainer.error = context.getString(R.string.otp_error_generic)
            }
            else -> {
                // Clearing the error here means that any non-error state, such as Loading, removes
                // a previous message.
                otpContainer.error = null
            }
        }
    }

    private fun updateProgress(state: OtpController.State) {

        // Resending is left out, so while resending the inputs are disabled without showing the
        // progress container.
        val showProgress = state is OtpController.State.Loading || state is OtpController.State.Verifying

        progressContainer.visibility = if (showProgress) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun render(state: OtpController.State) {

        updateProgress(state)
        updateInputState(state)
        showError(state)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {

        subscription = states.subscribe(::onStateChanged)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {

        subscription?.dispose()
        subscription = null
    }

    private fun onStateChanged(state: OtpController.State) {

        render(state)
    }
}
