package com.belvarix.carwash

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import backend.BackEndStandIn
import com.belvarix.pelnotro.feature.payment.carwash.CarWashProgramSummaryFragment
import com.belvarix.pelnotro.feature.payment.help.PaymentHelpActivity
import com.belvarix.pelnotro.fragments.StationsMapFragmentTest.Companion.idle
import com.belvarix.pelnotro.fragments.StationsMapFragmentTest.Companion.openOnlyStationCard
import com.belvarix.pelnotro.fragments.StationsMapFragmentTest.Companion.station
import com.belvarix.pelnotro.fragments.StationsMapFragmentTest.Companion.waitFor
import com.belvarix.pelnotro.releaseProcessState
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
import org.robolectric.Shadows.shadowOf

/**
 * Buying a single wash (jobs 1-2): the station card's car-wash payment opens the car-wash purchase,
 * whose init screen finds no subscription at the station and shows the back end's wash programs;
 * the picked one's summary shows its name and price.
 */
@RunWith(RobolectricTestRunner::class)
class CarwashPurchaseActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun theStationCardsCarWashPaymentShowsTheProgramsAndThePickedOnesSummary() {
        val root = openOnlyStationCard()
        root.findViewById<View>(R.id.start_car_wash_payment).performClick()
        idle()

        val intent = shadowOf(root).nextStartedActivity
        assertEquals(CarwashPurchaseBundle("SE", 42L, null, null, null, null),
            intent.getParcelableExtra<CarwashPurchaseBundle>(CarwashPurchaseActivity.ARG_PURCHASE_BUNDLE))
        val purchase = Robolectric.buildActivity(CarwashPurchaseActivity::class.java, intent).setup().visible().get()
        waitFor { purchase.findViewById<ViewGroup?>(R.id.programs_container)?.childCount == 2 }
        val rows = purchase.findViewById<ViewGroup>(R.id.programs_container).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
        assertEquals(listOf("Basic", "Premium"), rows.map { it.findViewById<TextView>(R.id.program_name).text.toString() })
        val premiumPrice = rows[1].findViewById<TextView>(R.id.program_price).text.toString()
        assertTrue(premiumPrice, "149" in premiumPrice)

        rows[1].performClick()
        waitFor { purchase.supportFragmentManager.findFragmentById(R.id.content) is CarWashProgramSummaryFragment }
        val summary = purchase.supportFragmentManager.findFragmentById(R.id.content)!!.requireView()
        assertEquals("Premium", summary.findViewById<TextView>(R.id.program_name).text.toString())
        assertEquals(premiumPrice, summary.findViewById<TextView>(R.id.program_price).text.toString())
    }

    @Test
    fun thePurchasesHelpShowsTheCarWashHelpAndRingsTheStationsNumber() {
        val root = openOnlyStationCard()
        root.findViewById<View>(R.id.start_car_wash_payment).performClick()
        idle()
        val purchase = Robolectric.buildActivity(CarwashPurchaseActivity::class.java, shadowOf(root).nextStartedActivity).setup().visible().get()
        val menu = purchase.findViewById<Toolbar>(R.id.toolbar).menu
        waitFor { menu.findItem(R.id.payment_help)?.isVisible == true }
        menu.performIdentifierAction(R.id.payment_help, 0)

        val help = Robolectric.buildActivity(PaymentHelpActivity::class.java,
            started(purchase) { it.component?.className == PaymentHelpActivity::class.java.name }).setup().get()
        assertEquals(listOf(R.string.payment_help_car_wash_title, R.string.payment_help_car_wash_text).map { help.getString(it) },
            listOf(R.id.payment_help_title, R.id.payment_help_text).map { help.findViewById<TextView>(it).text.toString() })
        help.findViewById<View>(R.id.payment_help_ring_station).performClick()
        waitFor { started(help) { it.action == Intent.ACTION_DIAL && it.dataString == "tel:+46 8 1042" } != null }
    }

    /** The first started intent that matches; the root screen's own intents (tutorials) may stand before it. */
    private fun started(activity: Activity, match: (Intent) -> Boolean) =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull(match)

    companion object {
        private val backEnd = BackEndStandIn()

        private fun program(articleNo: String, index: Int, name: String, price: Int) = """
            {"articleNo": "$articleNo", "index": $index, "name": "$name", "initialAmount": $price, "totalAmount": $price,
             "discountAmount": 0, "currency": "SEK", "shortDescription": null, "components": ["Foam"], "washpoints": []}"""

        @BeforeClass
        @JvmStatic
        fun startBackEnd() {
            backEnd.start()
            backEnd.put("api/v1/stations/SE", "[${station(42, "Hamnen", 57.70, 11.97, "[63]")}]")
            backEnd.put("api/v1/stations/features/en", """[{"code": 63, "languageCode": "en", "displayText": "Pay in store", "imageName": "pay"}]""")
            backEnd.put("api/v1/stations/features/groups/SE", "[]")
            backEnd.put("api/v1/config", """{"features": {}, "paymentServiceProviders": ["ADYEN"]}""")
            backEnd.put("api/v1/user-profile/payment-methods", """{"lastUsedPaymentProvider": "ADYEN", "cardTokens": {"activeTokens": []}}""")
            backEnd.put("api/v1/orders/subscriptions/carwash/consumptions/42", """{"siteId": 42, "country": "SE",
                "programs": [${program("W2", 2, "Premium", 149)}, ${program("W1", 1, "Basic", 99)}]}""")
        }

        @AfterClass
        @JvmStatic
        fun stopBackEnd() = backEnd.shutdown()
    }
}
