/*
 * Lists the three providers a payment key can name.
 */
package com.belvarix.payment.arch

/** The payment service provider that a [PaymentKey] pays through. */
enum class Psp {
    Adyen,
    MobilePay,
    Subscription
}
