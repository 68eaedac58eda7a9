/*
 * Writes 400 DKK for DK, then reads through new repositories built on new PaymentPreferences, so
 * the amount must come back from what the preferences stored and not from an object in memory. PL
 * reads null, so another country gets nothing of DK's value. The amounts are compared with
 * compareTo, so 400 and 400.00 both pass.
 */
package com.belvarix.view.moneylimit

import com.belvarix.payment.DefaultFuelReservationAmountRepository
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.commons.money.Money
import com.priretia.payment.fuel.PaymentPreferences
import java.math.BigDecimal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The fuel reservation amount's preset is stored per country (the dialog: PumpPickerFragmentTest). */
@RunWith(RobolectricTestRunner::class)
class FuelReservationAmountTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun thePresetAmountIsKeptPerCountryAcrossARestart() {
        val context = RuntimeEnvironment.getApplication()
        DefaultFuelReservationAmountRepository("DK", PaymentPreferences(context)).write(Money(BigDecimal("400"), "DKK"))

        assertNull(DefaultFuelReservationAmountRepository("PL", PaymentPreferences(context)).read())
        val restored = DefaultFuelReservationAmountRepository("DK", PaymentPreferences(context)).read()!!
        assertEquals(0, BigDecimal("400").compareTo(restored.amount))
        assertEquals("DKK", restored.currency.currencyCode)
    }
}
