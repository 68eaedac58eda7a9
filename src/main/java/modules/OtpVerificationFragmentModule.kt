/*
 * Dagger bindings for the OTP fragment's subcomponent. The controller is assembled from the
 * fragment's own session id, attempts and phone number, which are read at injection time. It also
 * takes an account-service API built with accountRetrofit and details of the current device.
 */
package modules

import android.os.Build
import androidx.lifecycle.LifecycleObserver
import auth.AuthClient
import com.belvarix.carwash.di.accountRetrofit
import com.belvarix.signin.otpverification.ui.OtpVerificationFragment
import com.dorronex.authentication.ckid.remote.v3.api.CkidServiceV3
import controller.OtpVerificationController
import dagger.Module
import dagger.Provides
import dagger.multibindings.Multibinds
import java.util.Locale
import verification.VerificationListener

/** The OTP fragment's bindings: a controller for the fragment's session, and its lifecycle observers. */
@Module
internal abstract class OtpVerificationFragmentModule {

    @Multibinds
    abstract fun observers(): Set<LifecycleObserver>

    companion object {

        // Unscoped, so each injection builds a new controller and service. requireContext throws
        // unless the fragment is attached, so injection must come after attach. The client id is
        // the app's package name, the device name is Build.MODEL, and the language is the default
        // locale's code at injection time, such as "en".
        @Provides
        fun controller(
            fragment: OtpVerificationFragment,
            verificationListener: VerificationListener,
            authClient: AuthClient
        ) = OtpVerificationController(
            sessionId = fragment.sessionId,
            attempts = fragment.attempts,
            service = accountRetrofit(fragment.requireContext()).create(CkidServiceV3::class.java),
            verificationListener = verificationListener,
            clientId = fragment.requireContext().packageName,
            deviceName = Build.MODEL,
            languageCode = Locale.getDefault().language,
            authClient = authClient,
            phoneNumber = fragment.phoneNumber
        )
    }
}
