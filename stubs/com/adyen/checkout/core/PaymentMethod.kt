// Stand-in for the checkout SDK's payment method (see CheckoutException).
package com.adyen.checkout.core

/** One payment method a checkout session offers. */
class PaymentMethod(val type: String)
