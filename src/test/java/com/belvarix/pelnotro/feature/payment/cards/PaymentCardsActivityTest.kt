/*
 * Drives the payment cards screen the way a user reaches it: sign in, the More tab, the mobile
 * payments row, then PaymentCardsActivity built from the intent RootActivity started. The card
 * list comes from backEnd and the removal is sent back to it, so the stored answers decide what
 * the list shows. The helpers search the view tree by text, because the tests match rows only by
 * what they display. One test lists two cards and removes the second. The other makes the card
 * fetch fail and expects the load-error placeholder with a refresh button.
 */
package com.belvarix.pelnotro.feature.payment.cards

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import auth.StandInAuthClient
import backend.BackEndStandIn
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.textsOf
import com.belvarix.pelnotro.waitFor
import com.dorronex.android.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PaymentCardsActivityTest {

    companion object {
        private lateinit var backEnd: BackEndStandIn

        @BeforeClass @JvmStatic
        fun startBackEnd() {
            backEnd = BackEndStandIn().start()
        }

        @AfterClass @JvmStatic
        fun stopBackEnd() = backEnd.shutdown()

        /** Starts the app signed in and opens the payment cards from the More tab's mobile payments. */
        fun openCardsFromTheMoreTab(): PaymentCardsActivity {
            val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
            ((root.application as PriretiaApplication).authClient as StandInAuthClient).setSignedIn(true)
            root.findViewById<BottomNavigationView>(R.id.rootNavigation).selectedItemId = R.id.root_section_more
            shadowOf(Looper.getMainLooper()).idle()
            val more = root.supportFragmentManager.findFragmentById(R.id.rootContent)!!.requireView()
            // The mobile payments row appears only after the More screen has loaded, so the search
            // repeats until that text exists.
            waitFor { find(more, root.getString(R.string.payment_mobile_payments)) != null }
            find(more, root.getString(R.string.payment_mobile_payments))!!.let { row ->
                generateSequence(row) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
            }
            shadowOf(Looper.getMainLooper()).idle()
            val intent: Intent = shadowOf(root).nextStartedActivity
            assertEquals(PaymentCardsActivity::class.java.name, intent.component!!.className)
            // visible() attaches the window, so the RecyclerView lays out and creates its row
            // views.
            return Robolectric.buildActivity(PaymentCardsActivity::class.java, intent).setup().visible().get()
        }

        /**
         * Depth-first search for a TextView whose text equals the given string exactly. The first
         * match in child order wins, and null means there is no match.
         */
        private fun find(view: View, text: String): View? = when (view) {
            is TextView -> view.takeIf { it.text.toString() == text }
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
            else -> null
        }
    }

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun moreTabListsTheBackEndsCardsAndSendsTheRemovalOfThePickedOne() {
        backEnd.put("api/v1/user-profile/card-token", """{
            "defaultCardToken": {"cardToken": "t-1", "cardType": "visa", "lastFourDigits": "1111", "expiryYear": 2029, "expiryMonth": 4},
            "activeTokens": [
              {"cardToken": "t-1", "cardType": "visa", "lastFourDigits": "1111", "expiryYear": 2029, "expiryMonth": 4},
              {"cardToken": "t-2", "cardType": "mc", "lastFourDigits": "2222", "expiryYear": 2030, "expiryMonth": 11}]}""")
        backEnd.put("api/v1/terms-and-conditions/services/accepted", """{"acceptedTcGroups": []}""")

        val cards = openCardsFromTheMoreTab()
        val list = cards.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.childCount == 2 }
        // Each row gives a label and an expiry. expiryMonth 4 and expiryYear 2029 show as "04/29":
        // the month padded to two digits and the year cut to its last two. cardType "mc" shows
        // under its full brand name.
        assertEquals(listOf("Visa **** 1111", "04/29", "Mastercard **** 2222", "11/30"),
            (0 until list.childCount).flatMap { textsOf(list.getChildAt(it)) })

        // Clicking the second row, which holds token t-2, opens a confirmation dialog; only its
        // positive button sends the removal.
        list.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // backEnd.get stays null until a removal request has reached that path. The request body
        // must carry the picked token "t-2" in quotes.
        waitFor { backEnd.get("api/v1/user-profile/remove-card-token") != null }
        assertTrue(backEnd.get("api/v1/user-profile/remove-card-token")!!.contains("\"t-2\""))
    }

    @Test
    fun aFailedFetchShowsTheLoadErrorAndTheRefreshButton() {
        backEnd.put("api/v1/terms-and-conditions/services/accepted", """{"acceptedTcGroups": []}""")
        // Before the screen opens, a DELETE for the card-token path is sent straight to backEnd at
        // the URL in the priretia.api.url system property, and the response is closed. The
        // screen's own fetch of that path then fails.
        OkHttpClient().newCall(Request.Builder().delete()
            .url(System.getProperty("priretia.api.url") + "api/v1/user-profile/card-token").build()).execute().close()
        val cards = openCardsFromTheMoreTab()
        // The refresh button turns visible once the failed load has been handled, so the test
        // waits on it before reading the placeholder texts.
        waitFor { cards.findViewById<View>(R.id.refresh_button).visibility == View.VISIBLE }
        val placeholder = textsOf(cards.findViewById(R.id.placeholder_view))
        assertTrue(cards.getString(R.string.payment_cant_load_list_title) in placeholder)
    }

}
