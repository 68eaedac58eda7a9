/*
 * Keeps sign-up progress across recreation and hands it to a child fragment launcher. onCreate
 * rebuilds the state from JSON saved in the bundle and then injects dependencies.
 * onActivityCreated passes that state to childFragmentLauncher. onSaveInstanceState writes the
 * state back as JSON under the same key.
 */
package com.belvarix.feature.signup.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dorronex.android.R
import com.belvarix.feature.signup.SigningUpState
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import injection.FragmentInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import launcher.ChildFragmentLauncher
import signupstate.SigningUpStateConverter
import signupstate.SigningUpStateJsonConverter

open class SignUpFragment : Fragment(), HasAndroidInjector {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var signingUpStateConverter: SigningUpStateConverter

    @Inject
    lateinit var childFragmentLauncher: ChildFragmentLauncher

    /**
     * Holds the raw saved JSON and is only read inside onCreate.
     */
    private var savedStateJson: String? = null

    var signingUpState: SigningUpState = SigningUpState()

    /**
     * This runs after onCreate, so launch receives the state restored from the bundle.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        childFragmentLauncher.launch(signingUpState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        savedStateJson = savedInstanceState?.getString(SIGNING_UP_STATE)
        // A converter is built here because the injected converter is not set until
        // injectDependencies runs on the next line.
        signingUpState = SigningUpStateJsonConverter().fromJson(savedStateJson)

        injectDependencies()
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The same key is read back in onCreate, so both places must keep using SIGNING_UP_STATE.
        outState.putString(SIGNING_UP_STATE, signingUpStateConverter.toJson(signingUpState))
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }

    /**
     * Open so a subclass can replace how its dependencies are injected.
     */
    open fun injectDependencies() {
        FragmentInjector.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sign_up, container, false)
    }

    companion object {

        private const val SIGNING_UP_STATE = "signing_up_state"

    }

}
