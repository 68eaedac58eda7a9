package auth

import com.dorronex.authentication.okhttp.OkHttpOauthAuthenticator
import okhttp3.OkHttpClient

/**
 * Stand-in for the sign-in library's OAuth set-up of an HTTP client, which is not rebuilt: requests carry the
 * access token of [client]'s session, and a request answered 401 is sent once more with the token that
 * [StandInAuthClient.refreshAccessToken] gives the session.
 */
class StandInOauthAuthenticator(private val client: StandInAuthClient) : OkHttpOauthAuthenticator {

    override fun configure(okHttpClientBuilder: OkHttpClient.Builder) {
        okHttpClientBuilder.addInterceptor { chain ->
            val token = client.session?.id
            chain.proceed(if (token == null) chain.request() else chain.request().newBuilder().header(AUTHORIZATION, "Bearer $token").build())
        }
        okHttpClientBuilder.authenticator { _, response ->
            if (response.priorResponse() != null) null
            else client.refreshAccessToken()?.let { response.request().newBuilder().header(AUTHORIZATION, "Bearer $it").build() }
        }
    }

    private companion object {
        const val AUTHORIZATION = "Authorization"
    }
}
