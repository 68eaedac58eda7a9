/*
 * Sets the JVM class name that Java callers use to reach the extension below as a static method.
 */
@file:JvmName("PaymentCardTokenKt")

package com.belvarix.payment.cards

/**
 * Copies every field one-to-one, so paymentProvider is lost in the conversion.
 */
fun PaymentCardToken.toPaymentCard(): PaymentCard {
    return PaymentCard(
        token = token,
        type = type,
        lastDigits = lastDigits,
        expiryYear = expiryYear,
        expiryMonth = expiryMonth,
        default = default,
        assignedToCws = assignedToCws
    )
}
