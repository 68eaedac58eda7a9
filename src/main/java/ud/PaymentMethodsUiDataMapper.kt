/*
 * Turns a payment-method row into its payment key: only PaymentDescriptorUiData rows carry one,
 * and any other row type maps to null.
 */
package ud

import com.belvarix.feature.payment.methods.PaymentDescriptorUiData
import com.belvarix.payment.arch.PaymentKey
import com.belvarix.view.payment.method.chooser.PaymentMethodUiData
import javax.inject.Inject

/**
 * The payment key behind a shown payment method; null for a row that stands for no method.
 */
class PaymentMethodsUiDataMapper @Inject constructor() {

    fun toPaymentKey(method: PaymentMethodUiData): PaymentKey? = (method as? PaymentDescriptorUiData)?.key
}
