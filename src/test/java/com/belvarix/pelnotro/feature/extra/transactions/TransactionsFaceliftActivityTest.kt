/*
 * Checks that TransactionsFaceliftActivity shows the signed-in user's purchases per month from the
 * back end, both for the current month and on the history screen. It also checks that a refused
 * month shows the service-unavailable text. Month answers are keyed by YearMonth.now() and the
 * month before, so the paths follow the clock while month and purchase build the JSON bodies. rows
 * polls the list in main_layout until it holds the expected number of rows, reading each row as
 * its title and value joined by "|".
 */
package com.belvarix.pelnotro.feature.extra.transactions

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import auth.StandInAuthClient
import backend.BackEndStandIn
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.feature.extra.transactions.history.TransactionHistoryFragment
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.textsOf
import com.belvarix.pelnotro.waitFor
import com.dorronex.android.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.YearMonth

@RunWith(RobolectricTestRunner::class)
class TransactionsFaceliftActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    /**
     * Runs every task queued on the paused main looper, including results that are posted back
     * from network work.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The rows of the shown transactions list, as "title|value", once there are [count] of them. */
    private fun rows(activity: TransactionsFaceliftActivity, count: Int): List<String> {
        // Keeps the last read. If the count is never reached within 50 rounds of about 100 ms, the
        // caller's assertions then see what was shown rather than an empty list.
        var rows = emptyList<String>()
        repeat(50) {
            idle()
            val list = activity.supportFragmentManager.findFragmentById(R.id.main_layout)!!.requireView()
                .findViewById<RecyclerView>(R.id.transactions_list)
            // RecyclerView only adds its row views during layout, and this activity is set up
            // without being made visible. The list is therefore measured and laid out by hand at
            // an exact 1080 by 4000 px, which is tall enough for every row in these tests.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            rows = (0 until list.childCount).map { list.getChildAt(it) }.map {
                it.findViewById<TextView>(R.id.transaction_title).text.toString() + "|" +
                    it.findViewById<TextView>(R.id.transaction_value).text.toString()
            }
            if (rows.size == count) return rows
            Thread.sleep(100)
        }
        return rows
    }

    /**
     * joinToString joins the purchases with its default ", " separator inside the JSON array. The
     * month number is only a field of the body and does not pick the path.
     */
    private fun month(month: Int, spent: Double, vararg purchases: String) = """{"year": 2026, "month": $month,
        "totalSpent": $spent, "currencyCode": "SEK", "purchases": [${purchases.joinToString()}]}"""

    private fun purchase(merchant: String, amount: Double) =
        """{"merchant": "$merchant", "purchaseDate": "2026-11-03", "totalPurchaseAmount": $amount, "currencyCode": "SEK", "transactions": []}"""

    private fun open(): TransactionsFaceliftActivity {
        ((RuntimeEnvironment.getApplication() as PriretiaApplication).authClient as StandInAuthClient).setSignedIn(true)
        return Robolectric.buildActivity(TransactionsFaceliftActivity::class.java,
            TransactionsFaceliftActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()
    }

    @Test
    fun currentMonthAndHistoryShowTheBackEndsPurchases() {
        backEnd.put("api/v1/res/purchasespermonth/${YearMonth.now()}", month(12, 812.5, purchase("Centrum", 612.5), purchase("Hamnen", 200.0)))
        backEnd.put("api/v1/res/purchasespermonth/${YearMonth.now().minusMonths(1)}", month(11, 99.0, purchase("Kajen", 99.0)))
        val activity = open()

        // Three rows are expected: a header ending with the year and the month's total (812.5
        // formatted as "812.50 SEK"), then one row per purchase in JSON order.
        val current = rows(activity, 3)
        assertTrue(current[0], current[0].endsWith("2026|812.50 SEK"))
        assertEquals(listOf("Centrum|612.50 SEK", "Hamnen|200.00 SEK"), current.drop(1))

        shadowOf(activity).clickMenuItem(R.id.transactionsHistory)
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_layout) is TransactionHistoryFragment)
        // The history list also starts with a header row, so index 1 is the previous month's only
        // purchase, with 99.0 shown as "99.00 SEK".
        assertEquals("Kajen|99.00 SEK", rows(activity, 2)[1])
    }

    @Test
    fun aMonthTheBackEndRefusesShowsTheServiceUnavailableMessage() {
        backEnd.refuse("api/v1/res/purchasespermonth/${YearMonth.now()}", 500)
        val activity = open()

        val message = activity.getString(R.string.service_temporarily_unavailable)
        // The message may sit in any view of the window, so the texts of the whole decor view are
        // searched until it appears.
        waitFor { message in textsOf(activity.window.decorView) }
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
