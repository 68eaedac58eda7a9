/*
 * Called after each successful step answer. It turns the fields the state has filled so far into
 * the next step fragment.
 */
package com.belvarix.feature.signup.ui

import com.belvarix.feature.signup.SigningUpState
import com.dorronex.android.R
import javax.inject.Inject
import launcher.ChildFragmentLauncher

/**
 * Shows in [fragment] the step that the sign-up has reached; a step already shown (restored with the
 * screen) stays. A finalized sign-up closes the screen.
 */
class SignUpChildFragmentLauncher @Inject constructor(private val fragment: SignUpFragment) : ChildFragmentLauncher {

    override fun launch(signingUpState: SigningUpState) {
        // The checks run in order. With initData set and verifyData null, the code step is chosen;
        // with both set, the details step is chosen.
        val step = when {
            signingUpState.isFinalized -> return fragment.requireActivity().finish()
            signingUpState.initData == null -> SignUpPhoneFragment()
            signingUpState.verifyData == null -> SignUpCodeFragment()
            else -> SignUpDetailsFragment()
        }
        val tag = step.javaClass.name
        val manager = fragment.childFragmentManager
        // The class name is the tag, so repeating a launch with an unchanged state leaves the step
        // already shown in place.
        if (manager.findFragmentByTag(tag) == null) {
            manager.beginTransaction().replace(R.id.sign_up_step, step, tag).commit()
        }
    }
}
