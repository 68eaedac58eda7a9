/*
 * Drives PayWithAppActivity through its two buttons and checks the showing counter kept in
 * PreferencesStore. Adding a card starts PaymentCardsActivity, sets the counter to 0 and finishes
 * the activity. Skipping lowers the counter by one, from 3 to 2, unless the don't-show checkbox is
 * ticked, which sets it to 0. Each test sets the counter to 3 first, so earlier runs cannot shift
 * the expected numbers.
 */
package com.belvarix.onboarding

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import com.belvarix.pelnotro.feature.payment.cards.PaymentCardsActivity
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import common.PreferencesStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayWithAppActivityTest {

    /**
     * A getter, so every read opens a new PreferencesStore on the current application and sees
     * what the activity stored.
     */
    private val counter get() = PreferencesStore(RuntimeEnvironment.getApplication()).payWithAppCounter()

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun addingACardOpensThePaymentCardsAndEndsThePromo() {
        counter.set(3)
        val activity = Robolectric.buildActivity(PayWithAppActivity::class.java).setup().get()

        activity.findViewById<View>(R.id.add_payment_card_button).performClick()
        // Idled so that anything the click queued on the main looper has run before the started
        // intent and the counter are checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(PaymentCardsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(0, counter.get())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun skipCountsDownTheShowingsUnlessTheUserAsksNotToSeeItAgain() {
        counter.set(3)
        val first = Robolectric.buildActivity(PayWithAppActivity::class.java).setup().get()
        first.findViewById<View>(R.id.skip_button).performClick()
        assertEquals(2, counter.get())
        assertTrue(first.isFinishing)

        val second = Robolectric.buildActivity(PayWithAppActivity::class.java).setup().get()
        // Ticking the box before skipping is what turns the decrement into a reset to 0.
        second.findViewById<CheckBox>(R.id.checkbox_dont_show).isChecked = true
        second.findViewById<View>(R.id.skip_button).performClick()
        assertEquals(0, counter.get())
    }
}
