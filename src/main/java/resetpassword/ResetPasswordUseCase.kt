package resetpassword

import auth.AuthClient
import rx.Completable
import javax.inject.Inject

/** Asks the account service to send a password-reset link to an e-mail address. */
class ResetPasswordUseCase @Inject constructor(private val authClient: AuthClient) {

    fun execute(email: String): Completable = Completable.fromAction { authClient.resetPassword(email) }
}
