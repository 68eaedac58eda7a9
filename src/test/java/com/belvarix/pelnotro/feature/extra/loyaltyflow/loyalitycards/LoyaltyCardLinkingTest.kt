/*
 * Follows linking a card from LoyaltyCardsActivity. The test picks a card type in the choice
 * dialog and the activity opens, as an ACTION_VIEW intent, the redirectUri that initiatelinkcard
 * returns. After a return carrying the success URI, the member profile is read again and the list
 * shows the new card. The back end is shared by the class, and await polls the main looper while
 * the requests complete.
 */
package com.belvarix.pelnotro.feature.extra.loyaltyflow.loyalitycards

import addcard.AddCardViewModel
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.BackEndStandIn
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.returnFromBrowser
import com.dorronex.android.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoyaltyCardLinkingTest {

    @After
    fun tearDown() = releaseProcessState()

    /**
     * Runs the queued main-looper tasks and returns the first non-null read, trying up to 50 times
     * at 100 ms before one last read that may be null.
     */
    private fun <T> await(read: () -> T?): T? {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(100)
        }
        return read()
    }

    @Test
    fun chosenCardTypeOpensTheLinkPageTheBackEndGivesAndTheLinkedCardShowsOnReturn() {
        backEnd.put("api/v1/res/memberprofile", """{"paymentCards": []}""")
        backEnd.put("api/v1/res/loyaltycard/getcardchoices", """[
            {"cardName": "VISA", "cardTitle": "Visa", "cardText": "Debit or credit", "linkAccount": "no"},
            {"cardName": "MC", "cardTitle": "Mastercard", "cardText": "Debit or credit", "linkAccount": "no"}]""")
        // The link page answer is given for this path whatever its query string.
        backEnd.answerQuery("api/v1/res/loyaltycard/initiatelinkcard", """{"redirectUri": "https://cards.test/link/mc-81"}""")
        val controller = Robolectric.buildActivity(LoyaltyCardsActivity::class.java,
            LoyaltyCardsActivity.createIntent(RuntimeEnvironment.getApplication(), true)).setup()
        val cards = controller.get()
        // Waits for the most recent AlertDialog that is showing and has a list, which is the
        // card-type chooser.
        val dialog = await {
            ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing && it.listView != null }
        }!!

        // Position 1 is the second choice the server listed.
        dialog.listView.performItemClick(null, 1, 1)

        // Drains started intents until it finds an ACTION_VIEW one, dropping those before it. An
        // empty queue ends the sequence with null, so await tries again.
        val page = await { generateSequence { shadowOf(cards).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW } }!!
        assertEquals("https://cards.test/link/mc-81", page.dataString)

        // The profile is changed before the return, so the reload finds one linked card.
        backEnd.put("api/v1/res/memberprofile", """{"paymentCards": [
            {"cardType": "Mastercard", "maskedCardNumber": "**** 5454", "encryptedCardNumber": "e2", "unlinkable": true}]}""")
        // The activity is paused and stopped, given the success URI through returnFromBrowser,
        // then restarted and resumed.
        controller.pause().stop().returnFromBrowser(AddCardViewModel.SUCCESS_URI).restart().resume()
        val list = cards.findViewById<RecyclerView>(R.id.loyalty_card_list)
        // takeIf keeps await polling while the list is empty, and then exactly one row is
        // expected.
        assertEquals(1, await { list.adapter!!.itemCount.takeIf { it > 0 } })
    }

    companion object {
        private val backEnd = BackEndStandIn()

        @BeforeClass
        @JvmStatic
        fun startBackEnd() {
            backEnd.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackEnd() = backEnd.shutdown()
    }
}
