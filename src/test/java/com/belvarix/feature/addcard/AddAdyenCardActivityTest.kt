package com.belvarix.feature.addcard

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackEndStandIn
import cardprovider.CardEntryStandIn
import com.belvarix.pelnotro.feature.payment.cards.PaymentCardsActivity
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.textsOf
import com.dorronex.android.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AddAdyenCardActivityTest {

    companion object {
        private lateinit var backEnd: BackEndStandIn

        @BeforeClass @JvmStatic
        fun startBackEnd() {
            backEnd = BackEndStandIn().start()
        }

        @AfterClass @JvmStatic
        fun stopBackEnd() = backEnd.shutdown()
    }

    @After
    fun tearDown() {
        CardEntryStandIn.nextOutcome = CardEntryStandIn.Outcome.DECLINED
        releaseProcessState()
    }

    @Test
    fun aCardSavedByTheProviderIsListedFromTheBackEndAfterAdding() {
        backEnd.put("api/v1/user-profile/card-token", """{"activeTokens": []}""")
        backEnd.put("api/v1/terms-and-conditions/services/accepted", """{"acceptedTcGroups": []}""")
        val cards = Robolectric.buildActivity(PaymentCardsActivity::class.java,
            PaymentCardsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().visible().get()
        val list = cards.findViewById<RecyclerView>(R.id.recycler_view)
        poll { cards.findViewById<View>(R.id.add_card_button).isEnabled }

        cards.findViewById<View>(R.id.add_card_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(cards).nextStartedActivityForResult
        assertEquals(AddAdyenCardActivity::class.java.name, request.intent.component!!.className)

        CardEntryStandIn.nextOutcome = CardEntryStandIn.Outcome.SAVED
        val adding = Robolectric.buildActivity(AddAdyenCardActivity::class.java, request.intent).setup().get()
        poll { adding.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(adding).resultCode)
        assertTrue(backEnd.get("api/v1/user-profile/open-session-for-new-card")!!.contains("ADYEN"))

        backEnd.put("api/v1/user-profile/card-token", """{"activeTokens": [
            {"cardToken": "t-9", "cardType": "visa", "lastFourDigits": "9999", "expiryYear": 2031, "expiryMonth": 1}]}""")
        shadowOf(cards).receiveResult(request.intent, Activity.RESULT_OK, null)
        poll { list.childCount == 1 }
        assertEquals(listOf("Visa **** 9999", "01/31"), textsOf(list.getChildAt(0)))
    }

    @Test
    fun aCardDeclinedByTheProviderIsToldAndNothingIsSaved() {
        val adding = Robolectric.buildActivity(AddAdyenCardActivity::class.java,
            AddAdyenCardActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup().get()
        poll { ShadowDialog.getLatestDialog() != null }
        assertEquals(adding.getString(R.string.add_card_declined),
            adding.findViewById<TextView>(R.id.add_card_status).text.toString())
        assertFalse(adding.isFinishing)
    }

    private fun poll(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

}
