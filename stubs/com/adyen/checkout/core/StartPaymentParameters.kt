// Stand-in for the checkout SDK's start-payment parameters (see CheckoutException).
package com.adyen.checkout.core

/** The session a payment starts with and its reference. */
class StartPaymentParameters(val paymentSession: String, val paymentReference: PaymentReference)
