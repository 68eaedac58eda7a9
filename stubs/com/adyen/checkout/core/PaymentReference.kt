// Stand-in for the checkout SDK's payment reference (see CheckoutException).
package com.adyen.checkout.core

/** Names one payment session of the checkout. */
class PaymentReference(val paymentSession: String)
