/*
 * Maps a payment provider to its selector; Subscription has no selector and throws
 * IllegalStateException.
 */
package com.belvarix.payment.arch

import com.priretia.payment.PspSelector

fun Psp.toPspSelector(): PspSelector {
    return when (this) {
        Psp.MobilePay -> PspSelector.MOBILE_PAY
        Psp.Adyen -> PspSelector.ADYEN
        Psp.Subscription -> error("Subscription can not be selected as a payment method")
    }
}
