// Stand-in for the payment provider's checkout SDK error (its checkout SDK 2.x is not served by Maven Central).
package com.adyen.checkout.core

/** A failed checkout step. */
class CheckoutException(message: String) : Exception(message)
