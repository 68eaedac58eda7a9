package auth

import com.dorronex.authentication.model.DeviceToken
import com.dorronex.authentication.model.SignInSession
import com.dorronex.authentication.storage.devicetoken.DeviceTokenDto
import com.dorronex.authentication.storage.session.SignInSessionDto
import com.dorronex.authentication.okhttp.OkHttpOauthAuthenticator
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the account (sign-in) service, which is not rebuilt: it keeps the signed-in state in
 * memory (with the session and device token of a sign-in it is given), starts signed out, and tells the listeners of every change that [setSignedIn] makes.
 */
class StandInAuthClient : AuthClient {

    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    @Volatile
    private var signedIn = false

    override fun addListener(listener: AuthStateListener) {
        listeners.add(listener)
    }

    override fun isSignedIn(): Boolean = signedIn

    /** The stored session and device token; [logout] clears them. */
    @Volatile
    var session: SignInSessionDto? = null
        private set

    @Volatile
    var deviceToken: DeviceTokenDto? = null
        private set

    override fun signIn(session: SignInSession, deviceToken: DeviceToken?) {
        this.session = SignInSessionDto.fromDomain(session)
        this.deviceToken = deviceToken?.let { DeviceTokenDto.fromDomain(it) }
        setSignedIn(true)
    }

    override fun accessToken(): String? = session?.id

    /** Gives the session a new access token, as the account service does for a refresh; none when signed out. */
    fun refreshAccessToken(): String? = session?.let { current ->
        UUID.randomUUID().toString().also { session = current.copy(id = it) }
    }

    override fun oauthAuthenticator(): OkHttpOauthAuthenticator = StandInOauthAuthenticator(this)

    override fun logout(token: String) {
        session = null
        deviceToken = null
        setSignedIn(false)
    }

    fun setSignedIn(isSignedIn: Boolean) {
        signedIn = isSignedIn
        listeners.forEach { it.onAuthStateChanged(isSignedIn) }
    }
}
