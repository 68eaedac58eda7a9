/*
 * Answers true exactly when no payment key has been reported yet.
 */
package yd

import com.belvarix.payment.arch.PaymentKey
import javax.inject.Inject

/** A paid upgrade without any payment method to pay it needs a card added first. */
class ShouldAddCardVerifier @Inject constructor() {

    fun shouldAddCard(paymentKey: PaymentKey?): Boolean = paymentKey == null
}
