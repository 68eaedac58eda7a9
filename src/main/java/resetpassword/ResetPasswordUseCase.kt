/*
 * Wraps the account service's reset call as an RxJava 1 Completable for ResetPasswordController.
 */
package resetpassword

import android.content.Context
import com.belvarix.carwash.di.accountRetrofit
import com.dorronex.authentication.ckid.remote.v1.api.CkidServiceV1
import com.dorronex.authentication.ckid.remote.v1.api.ResetPasswordRequest
import hu.akarnokd.rxjava.interop.RxJavaInterop
import rx.Completable
import javax.inject.Inject

/** Asks the account service to send a password-reset link to an e-mail address. */
class ResetPasswordUseCase @Inject constructor(private val context: Context) {

    /**
     * Creates the service from accountRetrofit on every call, then converts the RxJava 2
     * Completable through RxJavaInterop.
     */
    fun execute(email: String): Completable = RxJavaInterop.toV1Completable(
        accountRetrofit(context).create(CkidServiceV1::class.java).resetPassword(ResetPasswordRequest(email))
    )
}
