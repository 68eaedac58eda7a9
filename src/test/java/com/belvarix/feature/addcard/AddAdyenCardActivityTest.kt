package com.belvarix.feature.addcard

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackEndStandIn
import com.adyen.checkout.core.PaymentMethodHandler
import com.belvarix.pelnotro.feature.payment.cards.PaymentCardsActivityTest.Companion.openCardsFromTheMoreTab
import com.belvarix.pelnotro.idleMainLooper
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.started
import com.belvarix.pelnotro.textsOf
import com.belvarix.pelnotro.waitFor
import com.dorronex.android.R
import org.json.JSONObject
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
        /**
         * Shared by every test in the class; lateinit, so startBackEnd must have set it before any
         * test touches it.
         */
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
        // The declined-card test never sets the answer itself, so it depends on this reset after
        // the authorised test sets Authorised.
        PaymentMethodHandler.Util.answer = "Refused"
        releaseProcessState()
    }

    @Test
    fun aCardTheProviderAuthorisesIsVerifiedAtTheBackEndAndListedAfterAdding() {
        backEnd.put("api/v1/user-profile/card-token", """{"activeTokens": []}""")
        backEnd.put("api/v1/terms-and-conditions/services/accepted", """{"acceptedTcGroups": []}""")
        val cards = openCardsFromTheMoreTab()
        val list = cards.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { cards.findViewById<View>(R.id.add_card_button).isEnabled }
        cards.findViewById<View>(R.id.add_card_button).performClick()
        idleMainLooper()
        // The add-card screen is started for a result. The recorded request's intent is reused
        // twice: to build the add-card activity and to deliver RESULT_OK back to the cards screen.
        val request = shadowOf(cards).nextStartedActivityForResult
        assertEquals(AddAdyenCardActivity::class.java.name, request.intent.component!!.className)

        // Set before addCard because the checkout result intent built there carries this answer.
        // The verify path uses order c-1, the id that addCard's session answer hands out.
        PaymentMethodHandler.Util.answer = "Authorised"
        backEnd.answerQuery("api/v1/user-profile/c-1/verify-new-card", """{"status": "AUTHORIZED"}""")
        val adding = addCard(request.intent)
        waitFor { adding.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(adding).resultCode)
        // The new card's order has no params of its own: the session is opened with the payment params alone.
        val session = JSONObject(backEnd.lastQuery("api/v1/user-profile/open-session-for-new-card")!!)
        assertEquals(setOf("pspSelector", "mobileDeviceId", "returnUrl", "sdkToken"), session.keys().asSequence().toSet())
        assertEquals("ADYEN", session.get("pspSelector"))
        // The provider's status from the checkout result must reach the back end's verify call for
        // that order.
        assertTrue(backEnd.lastQuery("api/v1/user-profile/c-1/verify-new-card")!!.contains("Authorised"))

        // The token list is replaced before the result is delivered, so the list reloaded after
        // RESULT_OK shows exactly this one card.
        backEnd.put("api/v1/user-profile/card-token", """{"activeTokens": [
            {"cardToken": "t-9", "cardType": "visa", "lastFourDigits": "9999", "expiryYear": 2031, "expiryMonth": 1}]}""")
        shadowOf(cards).receiveResult(request.intent, Activity.RESULT_OK, null)
        waitFor { list.childCount == 1 }
        // Expiry month 1 and year 2031 render as 01/31, and the card as its type followed by its
        // last four digits.
        assertEquals(listOf("Visa **** 9999", "01/31"), textsOf(list.getChildAt(0)))
    }

    @Test
    fun aCardTheProviderRefusesIsDeclinedAndTheScreenSaysSo() {
        backEnd.answerQuery("api/v1/user-profile/c-1/verify-new-card", """{"status": "UNAUTHORIZED"}""")
        // Builds the add-card screen straight from its own intent, without going through the cards
        // screen.
        val adding = addCard(AddAdyenCardActivity.createIntent(RuntimeEnvironment.getApplication(), false))
        // A refused checkout shows a dialog and the declined status text, and the activity must
        // stay open.
        waitFor { ShadowDialog.getLatestDialog() != null }
        assertEquals(adding.getString(R.string.add_card_declined),
            adding.findViewById<TextView>(R.id.add_card_status).text.toString())
        assertFalse(adding.isFinishing)
    }

    /** Opens the add-card screen on the back end's new-card order and answers its checkout as the stand-in's answer says. */
    private fun addCard(intent: Intent): AddAdyenCardActivity {
        // Answered before the activity is built because setup runs its creation. The id c-1 is the
        // key for the verify answers both tests set.
        backEnd.answerQuery("api/v1/user-profile/open-session-for-new-card", """{"id": "c-1", "paymentSession": "session-1"}""")
        val adding = Robolectric.buildActivity(AddAdyenCardActivity::class.java, intent).setup().get()
        var checkout: Intent? = null
        // Polls until the activity has started an intent with the checkout action, and keeps that
        // intent for the result delivered next.
        waitFor { checkout = started(adding) { it.action == PaymentMethodHandler.Util.ACTION_CHECKOUT }; checkout != null }
        shadowOf(adding).receiveResult(checkout!!, Activity.RESULT_OK, PaymentMethodHandler.Util.resultIntent())
        return adding
    }
}
