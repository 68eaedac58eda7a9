// Stand-in for the checkout SDK's setup parameters (see com.adyen.checkout.core.CheckoutException).
package com.adyen.checkout.ui

/** What the back end needs to open a payment session for this device. */
class CheckoutSetupParameters(val returnUrl: String, val sdkToken: String)
