/*
 * Checks that AcceptedTacListActivity lists the accepted terms groups the back end reports, and
 * that tapping one opens WebViewActivity on that group's content URL. The back end starts once for
 * the class and the answer is put inside the test. The local poll helper idles the main looper
 * until the list has filled.
 */
package com.belvarix.feature.mp.tac.preview

import android.net.Uri
import android.os.Looper
import android.widget.LinearLayout
import auth.StandInAuthClient
import backend.BackEndStandIn
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.textsOf
import com.belvarix.webview.WebViewActivity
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

@RunWith(RobolectricTestRunner::class)
class AcceptedTacListActivityTest {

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
    fun listsTheBackEndsAcceptedTermsAndOpensTheTappedOnesText() {
        // The second group has no name, so its row falls back to groupCodeName, which is why
        // CARWASH appears in the asserted list.
        backEnd.put("api/v1/terms-and-conditions/services/accepted", """{"acceptedTcGroups": [
            {"groupCodeName": "PAYMENT", "name": "Payment terms", "tcContentUrl": "https://terms.test/payment", "tcVersionId": "v-1"},
            {"groupCodeName": "CARWASH", "tcContentUrl": "https://terms.test/carwash", "tcVersionId": "v-2"}]}""")
        val app = RuntimeEnvironment.getApplication() as PriretiaApplication
        (app.authClient as StandInAuthClient).setSignedIn(true)

        val activity = Robolectric.buildActivity(AcceptedTacListActivity::class.java,
            AcceptedTacListActivity.createIntent(app)).setup().visible().get()
        val list = activity.findViewById<LinearLayout>(R.id.accepted_tac_list)
        poll { list.childCount == 2 }
        assertEquals(listOf("Payment terms", "CARWASH"), textsOf(list))

        // Tapping the second row must open the second group's tcContentUrl as the intent data.
        list.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
        assertEquals(Uri.parse("https://terms.test/carwash"), opened.data)
    }

    /**
     * Checks the condition first, so one that is already met returns at once. Otherwise it sleeps
     * 20 ms and idles the main looper so that posted results are delivered. It fails with "timed
     * out" once 10 seconds have passed.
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
