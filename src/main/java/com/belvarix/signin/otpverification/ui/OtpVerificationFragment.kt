/*
 * Runs the OTP entry screen inside OtpVerificationActivity. onCreate takes the session id, phone
 * number and attempt count from its arguments, injects dependencies and binds the injected
 * lifecycle observers. Once the view exists, it attaches a view configurator and a view updater
 * driven by the controller's states. onSaveInstanceState stores the controller's current attempt
 * count, and restoreAttempts prefers that saved count over the starting argument after recreation.
 */
package com.belvarix.signin.otpverification.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import com.dorronex.android.R
import com.belvarix.signin.otpverification.ui.updater.OtpVerificationViewConfigurator
import com.belvarix.signin.otpverification.ui.updater.OtpVerificationViewUpdater
import controller.OtpVerificationController
import injection.FragmentInjector
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import lifecycle.bind
import verification.ErrorDictionary
import verification.VerificationListener

internal class OtpVerificationFragment : Fragment() {

    @Inject
    lateinit var controller: OtpVerificationController

    @Inject
    lateinit var verificationListener: VerificationListener

    @Inject
    lateinit var errorDictionary: ErrorDictionary

    @Inject
    lateinit var observers: Set<@JvmSuppressWildcards LifecycleObserver>

    /**
     * Assigned only in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var sessionId: String
        private set
    lateinit var phoneNumber: String
        private set

    // -1000 marks a missing attempts value
    var attempts = -1000
        get
        private set

    companion object Factory {
        /**
         * Uses the same keys as the activity's extras, and the string keys must match the ones
         * onCreate reads.
         */
        fun newInstance(sessionId: String, phoneNumber: String, attempts: Int): OtpVerificationFragment {
            return OtpVerificationFragment().apply {
                arguments = Bundle().apply {
                    putString("SESSION_ID", sessionId)
                    putString("PHONE_TAG", phoneNumber)
                    putInt(ATTEMPTS_TAG, attempts)
                }
            }
        }
    }

    /**
     * Returns the saved count first, then the starting argument, and null if neither is present.
     * For example, saved 2 and argument 3 give 2; no saved state and argument 3 give 3; neither
     * present gives null, and onCreate then throws.
     */
    private fun restoreAttempts(savedInstanceState: Bundle?): Int? {
        val restoredOnDestroyedAttempts = savedInstanceState?.getInt(ATTEMPTS_TAG, -1000)
        val startArguments = arguments?.getInt(ATTEMPTS_TAG, -1000)
        return when {
            restoredOnDestroyedAttempts != null && restoredOnDestroyedAttempts != -1000 -> restoredOnDestroyedAttempts
            startArguments != null && startArguments != -1000 -> startArguments
            else -> null
        }
    }

    /**
     * The arguments are checked and copied into the fields before FragmentInjector.inject and
     * before super.onCreate run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val sessionId = arguments?.getString("SESSION_ID")
        val phoneNumber = arguments?.getString("PHONE_TAG")
        val attempts = restoreAttempts(savedInstanceState)
        require(!sessionId.isNullOrEmpty()) { "not empty sessionId required" }
        require(!phoneNumber.isNullOrEmpty()) { "not empty phoneNumber required" }
        requireNotNull(attempts) { "non null attempts required" }
        this.sessionId = sessionId
        this.phoneNumber = phoneNumber
        this.attempts = attempts
        FragmentInjector.inject(this)
        lifecycle.bind(observers)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycle.addObserver(OtpVerificationViewConfigurator(phoneNumber, controller, view))
        lifecycle.addObserver(
            OtpVerificationViewUpdater(
                states = controller.states()
                    .observeOn(AndroidSchedulers.mainThread()),
                errorDictionary = errorDictionary,
                view = view
            )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_otp_verification, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the controller's live count rather than the attempts field, so attempts used
        // since the screen opened carry over into the recreated fragment.
        outState.putInt(ATTEMPTS_TAG, controller.getAttempts())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 54 coming back with result 100 cancels the verification
        if (requestCode == 54 && resultCode == 100) {
            verificationListener.onVerificationCancelled()
        }
    }
}
