/*
 * A fun interface, so a Kotlin lambda taking a PaymentKey can implement it.
 */
package ud

import com.belvarix.payment.arch.PaymentKey

/**
 * Told the payment method the user has chosen to pay the upgrade with.
 */
fun interface OnPaymentKeyChangedListener {
    fun onPaymentKeyChanged(paymentKey: PaymentKey)
}
