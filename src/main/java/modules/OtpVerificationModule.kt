/*
 * Dagger bindings for the OTP activity's subcomponent.
 */
package modules

import com.belvarix.signin.otpverification.ui.OtpVerificationActivity
import com.belvarix.signin.otpverification.ui.OtpVerificationFragment
import dagger.Binds
import dagger.Module
import dagger.android.ContributesAndroidInjector
import verification.VerificationListener

/** The OTP activity's bindings: it hears how the verification ends, and it hosts the OTP fragment. */
@Module
internal abstract class OtpVerificationModule {

    /**
     * The activity itself is the VerificationListener that the fragment's controller reports to.
     */
    @Binds
    abstract fun verificationListener(activity: OtpVerificationActivity): VerificationListener

    /**
     * Generates the fragment's subcomponent as a child of the activity's, so
     * OtpVerificationFragmentModule can use this activity's bindings, the listener among them.
     */
    @ContributesAndroidInjector(modules = [OtpVerificationFragmentModule::class])
    abstract fun otpVerificationFragment(): OtpVerificationFragment
}
