/*
 * Two modules nest the sign-up injectors. The activity-level module creates the fragment's
 * subcomponent. The fragment module in turn creates one for each step fragment (phone, code,
 * details), and those inherit the fragment's bindings. The registration and terms services are
 * Retrofit APIs built with accountRetrofit from the injected context.
 */
package modules

import android.content.Context
import com.belvarix.carwash.di.accountRetrofit
import com.belvarix.feature.signup.ui.SignUpChildFragmentLauncher
import com.belvarix.feature.signup.ui.SignUpCodeFragment
import com.belvarix.feature.signup.ui.SignUpDetailsFragment
import com.belvarix.feature.signup.ui.SignUpFragment
import com.belvarix.feature.signup.ui.SignUpPhoneFragment
import com.dorronex.registration.external.ckid.api.RegistrationService
import com.dorronex.registration.tc.external.ckid.api.TermsService
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.android.ContributesAndroidInjector
import launcher.ChildFragmentLauncher
import signupstate.SigningUpStateConverter
import signupstate.SigningUpStateJsonConverter

/** The sign-up activity hosts the sign-up fragment. */
@Module
internal abstract class SignUpModule {

    /**
     * The fragment's subcomponent installs SignUpFragmentModule, so the bindings below are visible
     * to the fragment and its steps.
     */
    @ContributesAndroidInjector(modules = [SignUpFragmentModule::class])
    abstract fun signUpFragment(): SignUpFragment
}

/** The sign-up fragment's state converter, its step launcher and steps, and the registration services they call. */
@Module
internal abstract class SignUpFragmentModule {

    /**
     * A request for SigningUpStateConverter gets the JSON converter, which Dagger builds through
     * its injected constructor.
     */
    @Binds
    abstract fun stateConverter(converter: SigningUpStateJsonConverter): SigningUpStateConverter

    /**
     * A request for ChildFragmentLauncher gets SignUpChildFragmentLauncher.
     */
    @Binds
    abstract fun childFragmentLauncher(launcher: SignUpChildFragmentLauncher): ChildFragmentLauncher

    /**
     * These are child subcomponents of the sign-up fragment's, so each step can use the converter,
     * launcher and services bound here.
     */
    @ContributesAndroidInjector
    abstract fun phoneStep(): SignUpPhoneFragment

    /**
     * The code step gets an injector in the same way as the phone step.
     */
    @ContributesAndroidInjector
    abstract fun codeStep(): SignUpCodeFragment

    /**
     * The details step gets an injector in the same way as the other two steps.
     */
    @ContributesAndroidInjector
    abstract fun detailsStep(): SignUpDetailsFragment

    companion object {

        /**
         * Unscoped, so each injection calls accountRetrofit and create again.
         */
        @Provides
        fun registrationService(context: Context): RegistrationService =
            accountRetrofit(context).create(RegistrationService::class.java)

        /**
         * The terms API is built on the same accountRetrofit call, keyed by the same context.
         */
        @Provides
        fun termsService(context: Context): TermsService = accountRetrofit(context).create(TermsService::class.java)
    }
}
