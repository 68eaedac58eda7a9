/*
 * Checks a phone number and the user's consents and, only if both pass, asks the account service
 * to start a sign-in. The answer is mapped to its MFA session id. The number is normalized the
 * same way for the check and for the request.
 */
package authorization

import android.content.Context
import android.os.Build
import com.belvarix.carwash.di.accountRetrofit
import com.dorronex.authentication.ckid.remote.v3.api.CkidServiceV3
import io.reactivex.Single
import javax.inject.Inject

/**
 * Authorizes a sign-in with a phone number: checks the number and the consents the user gave and
 * starts the sign-in at the account service, which answers the MFA session under which the one-time
 * password is verified.
 */
class UserAuthorization @Inject constructor(private val context: Context) {

    /** A phone number: an optional leading +, then 6 to 15 digits; spaces and dashes are ignored. */
    fun isValidMsisdn(msisdn: String): Boolean =
        MSISDN.matches(normalize(msisdn))

    /** The number as the account service takes it: without spaces and dashes. */
    fun normalize(msisdn: String): String = msisdn.replace(" ", "").replace("-", "")

    /**
     * Sends the sign-in of [msisdn] to the account service and gives the MFA session id it answers, or
     * null (nothing sent) when the number is not valid or the terms were not accepted.
     */
    fun authorize(msisdn: String, userConsents: List<String>): Single<String>? =
        if (isValidMsisdn(msisdn) && CONSENT_TERMS in userConsents)
            /**
             * Retrofit sends the request only when the Single is subscribed. A null mfaSessionId
             * fails the Single with an IllegalStateException from checkNotNull.
             */
            accountRetrofit(context).create(CkidServiceV3::class.java)
                .signIn(context.packageName, SCOPE, GRANT_TYPE, normalize(msisdn), "", Build.MODEL, "", false)
                .map { checkNotNull(it.mfaSessionId) }
        else null

    companion object {
        /** The consent to the club's terms, which a sign-in needs. */
        const val CONSENT_TERMS = "terms"

        /** The consent to receive marketing, which a sign-in may carry. */
        const val CONSENT_MARKETING = "marketing"

        private const val SCOPE = "openid"
        private const val GRANT_TYPE = "password"

        /**
         * matches requires the whole string to fit. "+1 234-567" normalizes to "+1234567", seven
         * digits, and passes; "(12) 3456" keeps its parentheses and fails.
         */
        private val MSISDN = Regex("\\+?[0-9]{6,15}")
    }
}
