/*
 * Base of the sign-up steps. It injects the services, reads and changes the state owned by the
 * parent SignUpFragment, and runs one registration call at a time. send subscribes on IO, applies
 * the answer to the state on the main thread, then asks the parent's launcher for the next step;
 * failures go to showError.
 */
package com.belvarix.feature.signup.ui

import android.content.Context
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import auth.AuthClient
import com.belvarix.feature.signup.SigningUpState
import com.dorronex.android.R
import com.dorronex.registration.external.ckid.api.RegistrationService
import com.dorronex.registration.tc.external.ckid.api.TermsService
import injection.FragmentInjector
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * One step of the sign-up inside [SignUpFragment]: a call to the registration service whose answer
 * moves the signing-up state on, after which the next step is shown.
 */
internal abstract class SignUpStepFragment(@LayoutRes layout: Int) : Fragment(layout) {

    @Inject lateinit var registrationService: RegistrationService
    @Inject lateinit var termsService: TermsService
    @Inject lateinit var authClient: AuthClient

    private var call: Disposable? = null

    /**
     * The step must be a child of SignUpFragment; otherwise requireParentFragment or the cast
     * throws.
     */
    private val signUp get() = requireParentFragment() as SignUpFragment

    protected val state: SigningUpState get() = signUp.signingUpState

    /** The client the registration is made for, as the sign-in's one-time-password step names it. */
    protected val clientId: String get() = requireContext().packageName

    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    protected fun <T : Any> send(request: Single<T>, onAnswer: SigningUpState.(T) -> Unit) {
        // A new request cancels the previous one, so after a double tap only the latest answer is
        // applied.
        call?.dispose()
        call = request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                state.onAnswer(answer)
                signUp.childFragmentLauncher.launch(state)
            }, ::showError)
    }

    protected open fun showError(error: Throwable) {
        Toast.makeText(requireContext(), R.string.otp_error_generic, Toast.LENGTH_LONG).show()
    }

    override fun onDestroyView() {
        // Cancels a pending call so no answer reaches a step whose views are gone.
        call?.dispose()
        super.onDestroyView()
    }
}
