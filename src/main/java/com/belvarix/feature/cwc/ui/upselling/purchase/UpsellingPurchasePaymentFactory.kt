/*
 * Builds the Payment used by the purchase view model from a payment key and config.
 */
package com.belvarix.feature.cwc.ui.upselling.purchase

import com.belvarix.payment.Payment
import com.belvarix.payment.arch.PaymentKey

interface UpsellingPurchasePaymentFactory {
  fun createPayment(paymentKey: PaymentKey, config: UpsellingPurchaseConfig): Payment
}
