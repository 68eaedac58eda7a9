package utils

import com.belvarix.view.payment.method.chooser.PaymentMethodUiData

/** True when no payment method is chosen. */
fun PaymentMethodUiData?.isNullOrEmpty(): Boolean = this == null
