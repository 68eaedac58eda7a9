/*
 * Passes the issuer's page to ActivityHost for loading unless the intent already points back at
 * the return URL.
 */
package threeds

import android.content.Intent
import com.belvarix.pelnotro.feature.payment.strategies.adyen.Card3DS1Authenticator
import com.belvarix.pelnotro.utils.ActivityHost

/**
 * 3-D Secure 1 card authentication through an activity: [getAcsUrl] is the return URL the issuer's page
 * comes back to, and [startAuthentication] opens the issuer's page an intent names.
 */
class ActivityCard3DS1Authenticator(
    private val host: ActivityHost,
    private val returnURL: String
) : Card3DS1Authenticator {

    override fun getAcsUrl(): String = returnURL

    override fun startAuthentication(intent: Intent) {
        // An intent without data does nothing, and data that starts with returnURL is not loaded;
        // for example, returnURL followed by a query string is skipped.
        intent.dataString?.takeUnless { it.startsWith(returnURL) }?.let(host::loadUrl)
    }
}
