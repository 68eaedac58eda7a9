/*
 * Checks TransactionsOverviewActivity against per-month carwash history answers, reading the rows
 * it shows as title|subtitle|value strings. history puts a month's answer at its own query, and
 * transaction builds one transaction's JSON. start reaches the screen the way a user would, from
 * the More tab of RootActivity, while the second test opens it directly. Rows are read by laying
 * the RecyclerView out by hand and retrying until a check accepts them.
 */
package com.belvarix.feature.transactions.overview.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackEndStandIn
import com.belvarix.feature.transaction.details.ui.activity.TransactionDetailsActivity
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.fragments.MoreFragment
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.joda.time.YearMonth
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

@RunWith(RobolectricTestRunner::class)
class TransactionsOverviewActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Robolectric runs no layout pass on its own, so the list is measured and laid out at a fixed
     * 1080 by 4000 pixels to make it create and bind its row views; the tall height leaves room
     * for every row these tests use.
     */
    private fun laidOut(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun TextView.string() = text.toString()

    /** The shown transaction rows as "title|subtitle|value", once [check] accepts them. */
    private fun rows(activity: Activity, check: (List<String>) -> Boolean): List<String> {
        // A hidden list counts as no rows. If check never accepts the rows within 50 tries 100 ms
        // apart, the last rows read are returned so that the caller's assertion shows them.
        var rows = emptyList<String>()
        repeat(50) {
            idle()
            val list = activity.findViewById<RecyclerView>(R.id.transactionsRecyclerView)
            rows = if (list.visibility != View.VISIBLE) emptyList() else laidOut(list).map {
                it.findViewById<TextView>(R.id.transactions_item_title).string() + "|" +
                    it.findViewById<TextView>(R.id.transactions_item_subtitle).string() + "|" +
                    it.findViewById<TextView>(R.id.transactions_item_value).string()
            }
            if (check(rows)) return rows
            Thread.sleep(100)
        }
        return rows
    }

    /**
     * Each month is answered at its own query string, so a month that was never put gets no
     * answer.
     */
    private fun history(month: YearMonth, json: String) =
        backEnd.put("api/v1/orders/subscriptions/carwash/history?yearMonth=$month&withConsumptions=true", json)

    /**
     * vatAmount is a fifth of amount, so 99.0 gives 19.8, which the details screen shows as 19.80.
     * A null product leaves productName out of the JSON entirely rather than sending null.
     */
    private fun transaction(site: String, product: String?, amount: Double, payment: String) = """{"siteName": "$site",
        "currency": "SEK", "amount": $amount, "vatAmount": ${amount / 5}, ${product?.let { "\"productName\": \"$it\"," } ?: ""}
        "transactionTimestamp": "2026-11-03T10:15:00Z", "type": "PAYMENT", "paymentMethod": "$payment",
        "seller": {"name": "Tvätt AB", "address": "Hamngatan 1", "organizationNumber": "556000-0000"}}"""

    private fun start(): TransactionsOverviewActivity {
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        root.findViewById<BottomNavigationView>(R.id.rootNavigation).selectedItemId = R.id.root_section_more
        idle()
        val more = root.supportFragmentManager.fragments.filterIsInstance<MoreFragment>().single()
        // Drains the intents RootActivity started during setup, so the next intent read is the one
        // the transactions item starts.
        while (shadowOf(root).nextStartedActivity != null) Unit
        // The More fragment's listener is called directly instead of tapping its row.
        more.onTransactionsItemClickedListener.onTransactionsItemClicked()
        return open(shadowOf(root).nextStartedActivity, TransactionsOverviewActivity::class.java)
    }

    /**
     * Checks the class name before building, so a wrong screen fails at that point.
     */
    private fun <T : Activity> open(intent: Intent, type: Class<T>): T {
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun moreTabOpensTheBackEndsTransactionsFilteredByMonthAndARowOpensItsDetails() {
        val now = YearMonth.now()
        history(now, """{"transactions": [${transaction("Centrum", "Premium wash", 149.0, "ADYEN")},
            ${transaction("Hamnen", null, 0.0, "SUBSCRIPTION")}]}""")
        history(now.minusMonths(1), """{"transactions": [${transaction("Kajen", "Basic wash", 99.0, "MOBILE_PAY")}]}""")
        val activity = start()

        val current = rows(activity) { it.size == 2 }
        // substringBeforeLast drops the value and substringBefore drops any text after a comma in
        // the subtitle, leaving title|site. A transaction with no productName is titled Car wash
        // subscription.
        assertEquals(listOf("Premium wash|Centrum", "Car wash subscription|Hamnen"),
            current.map { it.substringBeforeLast("|").substringBefore(",") })
        // Only the ending is compared, so whatever currency form precedes 149.00 does not matter.
        assertTrue(current[0], current[0].endsWith("149.00"))

        val filters = laidOut(activity.findViewById(R.id.transactions_overview_filters))
        // The first filter is the current month, labelled with the MMM yyyy pattern; the second
        // filter shows the month before.
        assertEquals(now.toString("MMM yyyy"), filters[0].findViewById<TextView>(R.id.filter_label).string())
        filters[1].performClick()
        val previous = rows(activity) { it.size == 1 }
        assertTrue(previous.toString(), previous.single().startsWith("Basic wash|Kajen"))

        // After filtering, the earlier month has only one row, so row 0 is its Kajen transaction.
        laidOut(activity.findViewById(R.id.transactionsRecyclerView))[0].performClick()
        val details = open(shadowOf(activity).nextStartedActivity, TransactionDetailsActivity::class.java)
        idle()
        fun text(id: Int) = details.findViewById<TextView>(id).string()
        assertEquals("Kajen", text(R.id.transaction_details_location))
        assertEquals("Basic wash", text(R.id.transaction_details_item_name))
        // The MOBILE_PAY payment code is shown as the display name asserted here.
        assertEquals("MobilePay", text(R.id.transaction_details_payment_method))
        assertTrue(text(R.id.transaction_details_total), text(R.id.transaction_details_total).endsWith("99.00"))
        assertTrue(text(R.id.transaction_details_vat), text(R.id.transaction_details_vat).endsWith("19.80"))
        // The seller's name, address and organization number are joined with line breaks.
        assertEquals("Tvätt AB\nHamngatan 1\n556000-0000", text(R.id.transaction_details_seller))
    }

    @Test
    fun aMonthTheBackEndFailsToGiveHidesTheList() {
        val now = YearMonth.now()
        history(now, """{"transactions": [${transaction("Centrum", "Premium wash", 149.0, "ADYEN")}]}""")
        // Started straight from its createIntent, without going through the root screen.
        val activity = Robolectric.buildActivity(TransactionsOverviewActivity::class.java,
            TransactionsOverviewActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get()
        assertEquals(1, rows(activity) { it.size == 1 }.size)

        // The third filter is a month with no history put, so the back end has no answer for it
        // and the list is hidden instead of keeping the earlier rows.
        laidOut(activity.findViewById(R.id.transactions_overview_filters))[2].performClick()
        assertEquals(emptyList<String>(), rows(activity) { it.isEmpty() })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.transactionsRecyclerView).visibility)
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
