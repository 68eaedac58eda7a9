/*
 * Checks that adding a card in PaymentCardsActivity first asks for the required terms the user has
 * not yet accepted. The ticked terms are then sent to be accepted, and only after that is
 * AddAdyenCardActivity started for a result. backEnd is started once for the class and serves no
 * active card tokens, two required term groups and one group already accepted. poll waits on each
 * step because the answers arrive only after queued work has run.
 */
package tacconsent

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import backend.BackEndStandIn
import com.belvarix.feature.addcard.AddAdyenCardActivity
import com.belvarix.pelnotro.feature.payment.cards.PaymentCardsActivity
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
class TacConsentPresenterTest {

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
    fun tearDown() = releaseProcessState()

    @Test
    fun addingACardFirstAsksForTheTermsNotYetAcceptedAndStoresTheTickedOnes() {
        backEnd.put("api/v1/user-profile/card-token", """{"activeTokens": []}""")
        backEnd.answerQuery("api/v1/terms-and-conditions/services/required", """{"tcGroups": [
            {"groupCodeName": "card", "name": "Card payment terms", "tcVersionId": "v-1"},
            {"groupCodeName": "wallet", "name": "", "tcVersionId": "v-2"}]}""")
        backEnd.put("api/v1/terms-and-conditions/services/accepted", """{"acceptedTcGroups": [
            {"groupCodeName": "card", "name": "Card payment terms", "tcVersionId": "v-1"}]}""")
        val cards = Robolectric.buildActivity(PaymentCardsActivity::class.java,
            PaymentCardsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().visible().get()
        val add = cards.findViewById<View>(R.id.add_card_button)
        poll { add.isEnabled }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()

        add.performClick()
        poll { ShadowDialog.getLatestDialog() is AlertDialog }
        val consent = ShadowDialog.getLatestDialog() as AlertDialog
        val terms = consent.listView
        // Only the wallet group remains, since version v-1 of the card group is already accepted.
        // The wallet group's name is empty, and its item reads wallet, the group's code name. No
        // activity has started while the dialog is open.
        assertEquals(listOf("wallet"), (0 until terms.adapter.count).map { terms.adapter.getItem(it).toString() })
        assertNull(shadowOf(cards).nextStartedActivity)

        // Ticking row 0 and confirming must post its version id v-2 to the accept path before the
        // card screen opens.
        terms.performItemClick(terms.adapter.getView(0, null, terms), 0, 0)
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        poll { backEnd.get("api/v1/terms-and-conditions/accept") != null }
        assertTrue(backEnd.get("api/v1/terms-and-conditions/accept")!!.contains("\"v-2\""))
        poll { shadowOf(cards).peekNextStartedActivityForResult() != null }
        assertEquals(AddAdyenCardActivity::class.java.name,
            shadowOf(cards).nextStartedActivityForResult.intent.component!!.className)
    }

    /**
     * Checks the condition first, then keeps sleeping 20 ms and idling the main looper until it
     * holds. After 10 s, check throws an IllegalStateException with the message timed out.
     */
    private fun poll(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
