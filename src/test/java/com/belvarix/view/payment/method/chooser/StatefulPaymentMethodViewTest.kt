package com.belvarix.view.payment.method.chooser

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.belvarix.carwash.PaymentMethodsState
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StatefulPaymentMethodViewTest {

    private class Method(private val title: String) : PaymentMethodUiData() {
        override fun getTitle(context: Context) = title
        override val iconResId: Int? = R.drawable.card
    }

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun onlySeveralMethodsOpenTheChooserAndAPickIsReportedWithoutChangingTheRow() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = StatefulPaymentMethodView(activity, null)
        activity.setContentView(view)
        val card = Method("Card")
        val wallet = Method("Wallet")

        view.setState(PaymentMethodsState.Success(PaymentMethodsUiData(card, listOf(card))))
        assertFalse(view.chosenMethod.isClickable)
        assertEquals(View.GONE, view.chosenMethod.dropdown.visibility)

        val picks = mutableListOf<PaymentMethodUiData>()
        view.methodSelected.subscribe { picks.add(it) }
        view.setState(PaymentMethodsState.Success(PaymentMethodsUiData(card, listOf(card, wallet))))
        assertNull(ShadowDialog.getLatestDialog())
        view.chosenMethod.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        val rows = rowsOf(dialog.findViewById<ViewGroup>(android.R.id.content))
        assertEquals(listOf("Card", "Wallet"), rows.map { it.header.text.toString() })
        assertEquals(listOf(true, false), rows.map { it.description.visibility == View.VISIBLE })
        rows[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf<PaymentMethodUiData>(wallet), picks)
        assertFalse(dialog.isShowing)
        assertEquals("Card", view.chosenMethod.header.text.toString())
        assertTrue(view.chosenMethod.isClickable)
    }

    private fun rowsOf(view: View): List<PaymentMethodItemView> = when (view) {
        is PaymentMethodItemView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { rowsOf(view.getChildAt(it)) }
        else -> emptyList()
    }
}
