// Stand-in for the 3-D Secure 2 SDK's challenge result (see Card3DS2Authenticator).
package com.adyen.checkout.threeds

/** The answer of a completed challenge, sent back to the back end. */
class ChallengeResult(val payload: String)
