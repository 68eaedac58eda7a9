package com.belvarix.view.moneylimit

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.belvarix.payment.DefaultFuelReservationAmountRepository
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import com.dorronex.commons.money.Money
import com.google.android.material.textfield.TextInputLayout
import com.priretia.payment.fuel.PaymentPreferences
import java.math.BigDecimal
import java.util.Currency
import nb.formatWithCurrency
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The fuel reservation amount (job 2, as far as it runs without the pump picker): the dialog keeps
 * the amount within its limits and hands back the one picked; the preset is stored per country.
 */
@RunWith(RobolectricTestRunner::class)
class FuelReservationAmountTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun theDialogRefusesAnAmountOutsideItsLimitsAndHandsBackOneWithin() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var result: Any? = null
        activity.supportFragmentManager.setFragmentResultListener("AMOUNT", activity) { _, bundle -> result = bundle.getSerializable("RESULT") }
        val dialog = FuelReservationAmountDialogFragment.newInstance("AMOUNT", BigDecimal("500"), Currency.getInstance("DKK"),
            BigDecimal("100"), BigDecimal("1000"))
        dialog.show(activity.supportFragmentManager, FuelReservationAmountDialogFragment.tag)
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.requireView()

        view.findViewById<EditText>(R.id.valueInputField).setText("1500")
        assertEquals(activity.getString(R.string.fuel_reservation_amount_max_constraint_error, BigDecimal("1000").formatWithCurrency("DKK")),
            view.findViewById<TextInputLayout>(R.id.valueInputLayout).error.toString())
        view.findViewById<Button>(R.id.okButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(result)
        assertTrue(dialog.isAdded)

        view.findViewById<EditText>(R.id.valueInputField).setText("750")
        view.findViewById<Button>(R.id.okButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, BigDecimal("750").compareTo(result as BigDecimal))
    }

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
