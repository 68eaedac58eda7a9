// Stand-in for the card payment provider's 3-D Secure 2 authenticator (its SDK is not served at the version these calls fit).
package com.adyen.checkout.threeds

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * Answers every fingerprint and challenge request as declined (a [ThreeDS2Exception]), on the main
 * thread, unless a test sets [nextFingerprint] or [nextChallengePayload].
 */
class Card3DS2Authenticator(private val activity: Activity) {

    interface FingerprintListener {
        fun onSuccess(fingerprint: String)
        fun onFailure(e: ThreeDS2Exception)
    }

    interface ChallengeListener {
        fun onSuccess(result: ChallengeResult)
        fun onCancel()
        fun onTimeout()
        fun onFailure(e: ThreeDS2Exception)
    }

    fun createFingerprint(token: String, listener: FingerprintListener) {
        val fingerprint = nextFingerprint
        // The token is never read, whereas the library builds the fingerprint from it.
        post { if (fingerprint != null) listener.onSuccess(fingerprint) else listener.onFailure(ThreeDS2Exception("declined")) }
    }

    fun presentChallenge(token: String, listener: ChallengeListener) {
        val payload = nextChallengePayload
        // onCancel and onTimeout are never called here.
        post { if (payload != null) listener.onSuccess(ChallengeResult(payload)) else listener.onFailure(ThreeDS2Exception("declined")) }
    }

    private fun post(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post(action)
    }

    companion object {
        /** The fingerprint the next request answers with; null (the default) declines it. */
        @JvmStatic
        var nextFingerprint: String? = null

        /** The payload the next challenge answers with; null (the default) declines it. */
        @JvmStatic
        var nextChallengePayload: String? = null
    }
}
