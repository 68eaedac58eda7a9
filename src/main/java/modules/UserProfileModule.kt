/*
 * Builds the profile screen's user service anew on each injection.
 */
package modules

import android.content.Context
import auth.AuthClient
import com.belvarix.carwash.di.accountRetrofit
import com.belvarix.feature.profile.api.CkidUserService
import dagger.Module
import dagger.Provides

/** The profile screen's user service, on the account service's root with the sign-in's OAuth set-up. */
@Module
object UserProfileModule {

    /**
     * Passes the auth client's OAuth authenticator to accountRetrofit. The sign-up services, by
     * contrast, call accountRetrofit with the context only.
     */
    @Provides
    fun ckidUserService(context: Context, authClient: AuthClient): CkidUserService =
        accountRetrofit(context, authClient.oauthAuthenticator()).create(CkidUserService::class.java)
}
