/*
 * Tests LoyaltyCardsActivity from two sides. A signed-in member with no cards gets
 * NoExtraCardsFragment on the club tab, and its add button starts the cards activity. That
 * activity offers the server's card choices in a dialog and shows the empty placeholder. A member
 * with one card sees it listed, with both the placeholder and the loading indicator hidden. The
 * back end is shared by the class, and await polls the main looper until results arrive.
 */
package com.belvarix.pelnotro.feature.extra.loyaltyflow.loyalitycards

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import auth.StandInAuthClient
import backend.BackEndStandIn
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.feature.extra.main.nocards.NoExtraCardsFragment
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import com.google.android.material.bottomnavigation.BottomNavigationView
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
class LoyaltyCardsActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Runs the queued main-looper tasks and returns the first non-null read, trying up to 50 times
     * at 100 ms before one last read that may be null.
     */
    private fun <T> await(read: () -> T?): T? {
        repeat(50) {
            idle()
            read()?.let { return it }
            Thread.sleep(100)
        }
        return read()
    }

    @Test
    fun memberWithoutCardsAddsOneFromTheNoCardsScreen() {
        // A confirmed membership with an empty card list sends the club tab to the no-cards
        // screen.
        backEnd.put("api/v1/user-profile/verify-membership", """{"hasMembership": true}""")
        backEnd.put("api/v1/res/memberprofile", """{"paymentCards": []}""")
        backEnd.put("api/v1/res/loyaltycard/getcardchoices", """[
            {"cardName": "VISA", "cardTitle": "Visa", "cardText": "Debit or credit", "linkAccount": "no"},
            {"cardName": "MC", "cardTitle": "Mastercard", "cardText": "Debit or credit", "linkAccount": "no"}]""")
        ((RuntimeEnvironment.getApplication() as PriretiaApplication).authClient as StandInAuthClient).setSignedIn(true)
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        root.findViewById<BottomNavigationView>(R.id.rootNavigation).selectedItemId = R.id.root_section_extra
        // The safe cast gives null while another fragment fills the container, so await keeps
        // waiting for the no-cards screen.
        val noCards = await {
            root.supportFragmentManager.findFragmentById(R.id.rootContent)!!.childFragmentManager
                .findFragmentById(R.id.extra_main_container) as? NoExtraCardsFragment
        }!!
        // count() drains every intent started so far, so the search below sees only what the
        // button started.
        generateSequence { shadowOf(root).nextStartedActivity }.count()

        noCards.requireView().findViewById<Button>(R.id.add_card_button).performClick()
        // first throws if the button never started LoyaltyCardsActivity.
        val intent = generateSequence { shadowOf(root).nextStartedActivity }
            .first { it.component?.className == LoyaltyCardsActivity::class.java.name }
        val cards = Robolectric.buildActivity(LoyaltyCardsActivity::class.java, intent).setup().get()

        val dialog = await {
            ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing && it.listView != null }
        }!!
        // The dialog lists the cardTitle values in the order the server gave them.
        assertEquals(listOf("Visa", "Mastercard"),
            (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() })
        // With no payment cards in the profile, the empty placeholder is expected to become
        // visible.
        assertEquals(View.VISIBLE, await { cards.findViewById<View>(R.id.empty_placeholder).visibility.takeIf { it == View.VISIBLE } })
    }

    @Test
    fun cardListShowsTheMembersCards() {
        backEnd.put("api/v1/res/memberprofile", """{"paymentCards": [
            {"cardType": "Visa", "maskedCardNumber": "**** 4242", "encryptedCardNumber": "e1", "unlinkable": true}]}""")
        val activity = Robolectric.buildActivity(LoyaltyCardsActivity::class.java,
            LoyaltyCardsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.loyalty_card_list)

        // The list is measured and laid out by hand, at an exact 1080 by 1920, on every try so its
        // rows are bound as children. getChildAt(0) stays null until the adapter holds the card.
        val row = await {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            list.getChildAt(0)
        }!!
        assertEquals("Visa", row.findViewById<TextView>(R.id.loyalty_card_type).text.toString())
        assertEquals("**** 4242", row.findViewById<TextView>(R.id.loyalty_card_number).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_placeholder).visibility)
        // One more idle runs whatever was still queued before the loading indicator is checked.
        idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loading_indicator).visibility)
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
