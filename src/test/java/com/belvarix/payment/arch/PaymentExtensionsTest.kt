/*
 * Pins the mapping from Psp to PspSelector. Subscription has no selector and throws
 * IllegalStateException, and PspSelector.fromName matches names exactly, giving UNKNOWN for a
 * lowercase or null name.
 */
package com.belvarix.payment.arch

import com.priretia.payment.PspSelector
import org.junit.Assert.assertEquals
import org.junit.Test

class PaymentExtensionsTest {

    @Test
    fun providersMapToTheirSelectors() {
        assertEquals(PspSelector.ADYEN, Psp.Adyen.toPspSelector())
        assertEquals(PspSelector.MOBILE_PAY, Psp.MobilePay.toPspSelector())
    }

    @Test(expected = IllegalStateException::class)
    fun subscriptionCanNotBeSelectedAsPaymentMethod() {
        Psp.Subscription.toPspSelector()
    }

    @Test
    fun unknownOrDifferentlyCasedNamesAreUnknown() {
        assertEquals(PspSelector.ADYEN, PspSelector.fromName("ADYEN"))
        assertEquals(PspSelector.UNKNOWN, PspSelector.fromName("adyen"))
        assertEquals(PspSelector.UNKNOWN, PspSelector.fromName(null))
    }
}
