package modules

import authentication.UserAuthentication
import authentication.UserSignOut
import authorization.UserAuthorization
import auth.AuthClient
import dagger.Module
import dagger.Provides

/** The sign-in screen's bindings: the account-service operations a sign-in uses. */
@Module
class SignInModule {

    @Provides
    fun userAuthentication(authClient: AuthClient) = UserAuthentication(authClient)

    @Provides
    fun userAuthorization() = UserAuthorization()

    @Provides
    fun userSignOut(authClient: AuthClient) = UserSignOut(authClient)
}
