// Stand-in for the checkout SDK's payment result (see CheckoutException).
package com.adyen.checkout.core

/** What the checkout returns, passed on to the back end to verify. */
class PaymentResult(val payload: String)
