/*
 * Checks that StatefulPaymentMethodView makes its chosen-method row switchable only when the
 * Success state lists more than one method. Method is a minimal PaymentMethodUiData with a fixed
 * title and the card icon. The view is built in code with no attributes and set as the content of
 * a plain AppCompatActivity. With one method the row is not clickable and its dropdown is GONE;
 * with two, the header shows the chosen method's title and the row becomes clickable.
 */
package com.belvarix.view.payment.method.chooser

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.belvarix.carwash.PaymentMethodsState
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatefulPaymentMethodViewTest {

    private class Method(private val title: String) : PaymentMethodUiData() {
        override fun getTitle(context: Context) = title
        override val iconResId: Int? = R.drawable.card
    }

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun onlySeveralMethodsMakeTheChosenRowSwitchable() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = StatefulPaymentMethodView(activity, null)
        activity.setContentView(view)
        val card = Method("Card")
        val wallet = Method("Wallet")

        view.setState(PaymentMethodsState.Success(PaymentMethodsUiData(card, listOf(card))))
        assertFalse(view.chosenMethod.isClickable)
        assertEquals(View.GONE, view.chosenMethod.dropdown.visibility)

        view.setState(PaymentMethodsState.Success(PaymentMethodsUiData(card, listOf(card, wallet))))
        assertEquals("Card", view.chosenMethod.header.text.toString())
        assertTrue(view.chosenMethod.isClickable)
    }
}
