// Stand-in for the 3-D Secure 2 SDK's error (see Card3DS2Authenticator).
package com.adyen.checkout.threeds

/** A failed or declined 3-D Secure 2 step. */
class ThreeDS2Exception(message: String) : Exception(message)
