package authorization

import java.util.UUID
import javax.inject.Inject

/**
 * Authorizes a sign-in with a phone number: checks the number and the consents the user gave and
 * hands out the reference under which the one-time password is verified.
 */
class UserAuthorization @Inject constructor() {

    /** A phone number: an optional leading +, then 6 to 15 digits; spaces and dashes are ignored. */
    fun isValidMsisdn(msisdn: String): Boolean =
        MSISDN.matches(normalize(msisdn))

    /** The number as the account service takes it: without spaces and dashes. */
    fun normalize(msisdn: String): String = msisdn.replace(" ", "").replace("-", "")

    /**
     * Returns the reference of a new sign-in for [msisdn], or null when the number is not valid or
     * the terms were not accepted.
     */
    fun authorize(msisdn: String, userConsents: List<String>): String? =
        if (isValidMsisdn(msisdn) && CONSENT_TERMS in userConsents) UUID.randomUUID().toString() else null

    companion object {
        /** The consent to the club's terms, which a sign-in needs. */
        const val CONSENT_TERMS = "terms"

        /** The consent to receive marketing, which a sign-in may carry. */
        const val CONSENT_MARKETING = "marketing"

        private val MSISDN = Regex("\\+?[0-9]{6,15}")
    }
}
