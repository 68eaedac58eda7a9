/*
 * Hosts the extra sign-in form and drives its one-time-password step. onCreate injects
 * dependencies and builds SignInViewModel, and onViewCreated ties that model to the SignInLayout
 * view through SignInViewBinder. onResume binds, starts the model and listens for OTP requests,
 * and onPause undoes those steps. Each request launches OtpVerificationActivity under request code
 * 101, and a successful result is passed back with onOtpVerified.
 */
package com.belvarix.pelnotro.feature.extra.signin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.belvarix.pelnotro.feature.FeatureProvider
import com.belvarix.pelnotro.feature.extra.MemberContentAccess
import com.belvarix.pelnotro.fragments.BaseFragment
import com.belvarix.signin.otpverification.ui.OtpVerificationActivity

import io.reactivex.disposables.Disposable

import javax.inject.Inject

import extrasignin.SignInLayout
import extrasignin.SignInViewBinder
import extrasignin.SignInViewModel
import extrasignin.SignInView

import signinstate.SignInStateViewModel

import authentication.UserAuthentication
import authentication.UserSignOut

import authorization.UserAuthorization

import viewmodel.ViewModelProvidersCompat

class ExtraSignInFragment : BaseFragment() {

    companion object {
        /**
         * The cast turns the nullable qualified name into a non-null String.
         */
        val tag = ExtraSignInFragment::class.qualifiedName as String
    }

    @Inject lateinit var userAuthentication: UserAuthentication
    @Inject lateinit var userAuthorization: UserAuthorization
    @Inject lateinit var userSignOut: UserSignOut

    @Inject lateinit var memberContentAccess: MemberContentAccess
    @Inject lateinit var featureProvider: FeatureProvider

    private lateinit var signInViewBinder: SignInViewBinder
    private lateinit var signInViewModel: SignInViewModel

    private var subscription: Disposable? = null

    /**
     * Returns a new SignInLayout, which onViewCreated casts to SignInView, so the layout must
     * implement that interface.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = SignInLayout(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Relies on signInViewModel already being assigned, which holds because onCreate runs
        // before onViewCreated.
        signInViewBinder = SignInViewBinder(
            view = view as SignInView,
            viewModel = signInViewModel
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injector.injectExtraSignInFragment(this)
        // The factory builds SignInStateViewModel from the three injected auth objects, so it must
        // run after injection. The onCleared hook calls release on that instance.
        signInViewModel = SignInViewModel(
            viewModelProvider = ViewModelProvidersCompat.of(
                fragment = this,
                factory = {
                    SignInStateViewModel(
                        userAuthentication = userAuthentication,
                        userAuthorization = userAuthorization,
                        userSignOut = userSignOut
                    )
                },
                expectedClass = SignInStateViewModel::class.java,
                onCleared = { it.release() }
            ),
            memberContentAccess = memberContentAccess
        )
    }

    override fun onPause() {
        super.onPause()
        signInViewModel.stop()
        signInViewBinder.unbind()
        // Disposing stops the OTP request listener. A new one is created on the next resume.
        subscription?.dispose()
    }

    override fun onResume() {
        super.onResume()
        signInViewBinder.bind()
        signInViewModel.start()
        subscription = signInViewModel.otpRequests().subscribe { signInRequested ->
            signInViewModel.onOtpRequestHandled()
            // Each request is marked handled before launching. Verification starts with zero
            // attempts under request code 101, the code onActivityResult checks.
            startActivityForResult(
                OtpVerificationActivity.createIntent(
                    context = requireContext(),
                    sessionId = signInRequested.userReferenceId,
                    phoneNumber = signInRequested.msisdn,
                    attempts = 0
                ),
                101
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed verification under code 101 is not handled here and goes to super,
        // like any other request code.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) signInViewModel.onOtpVerified()
        else super.onActivityResult(requestCode, resultCode, data)
    }
}
