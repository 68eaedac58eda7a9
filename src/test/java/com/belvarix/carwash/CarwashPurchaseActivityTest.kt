/*
 * Drives the car-wash purchase screens under Robolectric against a back end that the companion
 * starts once for the class and fills with station 42's data. Tests open CarwashPurchaseActivity
 * through open, or from the intent a station card records, and then wait with waitFor for
 * asynchronous loads. Payments go through payTheSummary, which answers the payment flow's result
 * itself. Station 42's answers are set once in the companion, so tests that need other data use
 * stations 43 to 45 or overwrite a path.
 */
package com.belvarix.carwash

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import auth.StandInAuthClient
import backend.BackEndStandIn
import com.adyen.checkout.threeds.Card3DS2Authenticator
import com.belvarix.carwash.progress.CarwashPurchaseProgressFragment
import com.belvarix.feature.cws.root.CwsPurchaseActivity
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.feature.payment.carwash.CarWashProgramSummaryFragment
import com.belvarix.pelnotro.feature.payment.help.PaymentHelpActivity
import com.belvarix.pelnotro.feature.payment.receipt.ReceiptFragment
import com.belvarix.pelnotro.fragments.StationsMapFragmentTest.Companion.findView
import com.belvarix.pelnotro.idleMainLooper as idle
import com.belvarix.pelnotro.fragments.StationsMapFragmentTest.Companion.openOnlyStationCard
import com.belvarix.pelnotro.fragments.StationsMapFragmentTest.Companion.station
import com.belvarix.pelnotro.started
import com.belvarix.pelnotro.waitFor
import com.belvarix.pelnotro.releaseProcessState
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * Buying a single wash: the station card's car-wash payment opens the car-wash purchase, whose init
 * screen finds no subscription at the station and shows the back end's wash programs; the picked
 * one's summary shows its name and price and pays for it; the wash's steps end in its receipt.
 */
@RunWith(RobolectricTestRunner::class)
class CarwashPurchaseActivityTest {

    @After
    fun tearDown() {
        // The fingerprint is a static value that some tests set. Resetting it keeps the next test
        // from inheriting it.
        Card3DS2Authenticator.nextFingerprint = null
        releaseProcessState()
    }

    @Test
    fun theStationCardsCarWashPaymentShowsTheProgramsAndThePickedOnesSummary() {
        val root = openOnlyStationCard()
        root.findViewById<View>(R.id.start_car_wash_payment).performClick()
        idle()

        // Robolectric only records the started intent, so the test builds the purchase activity
        // from that intent itself.
        val intent = shadowOf(root).nextStartedActivity
        // The card passes SE and station 42, with every other bundle field null.
        assertEquals(CarwashPurchaseBundle("SE", 42L, null, null, null, null),
            intent.getParcelableExtra<CarwashPurchaseBundle>(CarwashPurchaseActivity.ARG_PURCHASE_BUNDLE))
        val purchase = Robolectric.buildActivity(CarwashPurchaseActivity::class.java, intent).setup().visible().get()
        waitFor { purchase.findViewById<ViewGroup?>(R.id.programs_container)?.childCount == 2 }
        val rows = purchase.findViewById<ViewGroup>(R.id.programs_container).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
        // Basic is expected first even though the back end lists Premium first; their indexes are
        // 1 and 2.
        assertEquals(listOf("Basic", "Premium"), rows.map { it.findViewById<TextView>(R.id.program_name).text.toString() })
        val premiumPrice = rows[1].findViewById<TextView>(R.id.program_price).text.toString()
        // Only the digits are checked, which leaves currency formatting free. The failure message
        // shows the whole text.
        assertTrue(premiumPrice, "149" in premiumPrice)

        // rows[1] is Premium, priced 149 in the companion data.
        rows[1].performClick()
        waitFor { purchase.supportFragmentManager.findFragmentById(R.id.content) is CarWashProgramSummaryFragment }
        val summary = purchase.supportFragmentManager.findFragmentById(R.id.content)!!.requireView()
        assertEquals("Premium", summary.findViewById<TextView>(R.id.program_name).text.toString())
        // The summary must show the same price string as the picked row.
        assertEquals(premiumPrice, summary.findViewById<TextView>(R.id.program_price).text.toString())

        // Paid with the saved card: the order goes out as one flat object, the station as siteId.
        backEnd.answerQuery("api/v1/orders/carwash/create", """{"id": "p-3", "authentication": {"fingerprintToken": "fp"}}""")
        payTheSummary(purchase)
        // W2 is Premium's articleNo, so this waits for the order of the picked program.
        waitFor { backEnd.lastQuery("api/v1/orders/carwash/create")?.contains("W2") == true }
        val order = JSONObject(backEnd.lastQuery("api/v1/orders/carwash/create")!!)
        // The exact key set means no nested objects and no keys beyond these eight.
        assertEquals(setOf("siteId", "articleNo", "userLocationDuringCarwash", "mobileUser", "pspSelector", "mobileDeviceId", "returnUrl",
            "cardToken"), order.keys().asSequence().toSet())
        // JSONObject parses siteId as Int 42. NO_CHOICE appears because no stay-in/out pick was
        // made, and t-1 is the only active card token in the payment-methods answer.
        assertEquals(listOf(42, "NO_CHOICE", "t-1"), listOf(order.get("siteId"), order.get("userLocationDuringCarwash"), order.get("cardToken")))
    }

    @Test
    fun thePurchasesHelpShowsTheCarWashHelpAndRingsTheStationsNumber() {
        val root = openOnlyStationCard()
        root.findViewById<View>(R.id.start_car_wash_payment).performClick()
        idle()
        // Same start as the first test, taking the recorded intent directly.
        val purchase = Robolectric.buildActivity(CarwashPurchaseActivity::class.java, shadowOf(root).nextStartedActivity).setup().visible().get()
        val menu = purchase.findViewById<Toolbar>(R.id.toolbar).menu
        // The test waits for the help item to become visible before invoking it.
        waitFor { menu.findItem(R.id.payment_help)?.isVisible == true }
        menu.performIdentifierAction(R.id.payment_help, 0)

        // started picks the intent the purchase recorded whose component is PaymentHelpActivity.
        val help = Robolectric.buildActivity(PaymentHelpActivity::class.java,
            started(purchase) { it.component?.className == PaymentHelpActivity::class.java.name }).setup().get()
        // Titles and texts are compared in pairs: the car-wash help strings against what the help
        // screen shows.
        assertEquals(listOf(R.string.payment_help_car_wash_title, R.string.payment_help_car_wash_text).map { help.getString(it) },
            listOf(R.id.payment_help_title, R.id.payment_help_text).map { help.findViewById<TextView>(it).text.toString() })
        help.findViewById<View>(R.id.payment_help_ring_station).performClick()
        // The ring button must start a dial intent carrying the station's phone number.
        waitFor { started(help) { it.action == Intent.ACTION_DIAL && it.dataString == "tel:+46 8 1042" } != null }
    }

    @Test
    fun thePickersJoinBannerShowsForASignedInNonMemberAndNotForAMember() {
        // The cast lets the test change the signed-in state directly.
        val auth = (RuntimeEnvironment.getApplication() as PriretiaApplication).authClient as StandInAuthClient
        // A signed-in user without membership must see the join banner.
        backEnd.put("api/v1/user-profile/verify-membership", """{"hasMembership": false}""")
        auth.setSignedIn(true)
        val controller = open(42)
        val banner = { controller.get().findViewById<View?>(R.id.join_extra_view) }
        waitFor { banner()?.visibility == View.VISIBLE }

        // After membership turns true, the test signs out and back in, then pauses and resumes,
        // and expects the banner to be gone.
        backEnd.put("api/v1/user-profile/verify-membership", """{"hasMembership": true}""")
        auth.setSignedIn(false)
        auth.setSignedIn(true)
        controller.pause().resume()
        // The banner view still exists after this; only its visibility changes.
        waitFor { banner()!!.visibility == View.GONE }
    }

    @Test
    fun payingFromTheSummaryCreatesTheOrderWhichTheProvidersDefaultDeclineEnds() {
        // nextFingerprint is null here, unlike in the restart test, which sets it and also answers
        // authenticate. This order is expected to end back on the summary.
        backEnd.answerQuery("api/v1/orders/carwash/create", """{"id": "p-1", "authentication": {"fingerprintToken": "fp"}}""")
        val purchase = open(42).get()
        var progressShown = false
        // Registered before paying, because the progress fragment may already be gone by the first
        // check. progressShown stays true once set.
        purchase.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) {
                progressShown = progressShown || f is CarwashPurchaseProgressFragment
            }
        }, false)
        payFromTheSummary(purchase)

        // Both halves matter: the progress screen appeared, and it has since been removed.
        waitFor { progressShown && purchase.supportFragmentManager.findFragmentByTag(CarwashPurchaseProgressFragment.TAG) == null }
        assertTrue(purchase.supportFragmentManager.findFragmentById(R.id.content) is CarWashProgramSummaryFragment)
        // Nothing is left stored for a resume after the declined payment.
        assertEquals(null, (purchase.application as PriretiaApplication).carWashPurchaseStorage.read())
    }

    @Test
    fun anAuthorisedWashIsResumedAfterARestartAndEndsInItsReceipt() {
        // With a fingerprint set and authenticate, verify-reserved and status all answered, the
        // order reaches SERVICE_IN_USE with 240 seconds left.
        Card3DS2Authenticator.nextFingerprint = "fp-device"
        backEnd.answerQuery("api/v1/orders/carwash/create", """{"id": "p-2", "authentication": {"fingerprintToken": "fp"}}""")
        backEnd.answerQuery("api/v1/orders/carwash/p-2/authenticate", """{"authentication": null}""")
        backEnd.answerQuery("api/v1/orders/carwash/p-2/verify-reserved", """{"status": "AUTHORIZED"}""")
        backEnd.put("api/v1/orders/carwash/p-2", """{"id": "p-2", "status": "SERVICE_IN_USE", "remainingTime": 240}""")
        val first = open(42)
        payFromTheSummary(first.get())
        val storage = (first.get().application as PriretiaApplication).carWashPurchaseStorage
        // The stored purchase mentions p-2 once it is persisted. Destroying the activity before
        // that would leave nothing to resume.
        waitFor { storage.read()?.contains("p-2") == true }
        first.pause().stop().destroy()

        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        // generateSequence stops at the first null from nextStartedActivity, so first throws if
        // the root never starts a purchase.
        val resume = generateSequence { shadowOf(root).nextStartedActivity }
            .first { it.component?.className == CarwashPurchaseActivity::class.java.name }
        val purchase = Robolectric.buildActivity(CarwashPurchaseActivity::class.java, resume).setup().visible().get()
        // The resumed purchase must show its progress screen again.
        waitFor { purchase.supportFragmentManager.findFragmentByTag(CarwashPurchaseProgressFragment.TAG) != null }
        // Replacing the status answer lets the next status fetch see the wash completed with its
        // receipt.
        backEnd.put("api/v1/orders/carwash/p-2", """{"id": "p-2", "status": "SERVICE_COMPLETED",
            "receipt": {"id": "r-2", "product": "Premium", "totalAmount": "149.00", "currency": "SEK"}}""")
        waitFor { purchase.supportFragmentManager.findFragmentByTag(ReceiptFragment.tag) != null }

        val receipt = purchase.supportFragmentManager.findFragmentByTag(ReceiptFragment.tag) as ReceiptFragment
        assertEquals(getCarwashPaymentReceiptUrl("p-2"), receipt.receiptUrl)
        assertTrue(receipt.receiptUrl.endsWith("orders/carwash/p-2/generate-receipt"))
        // Completion clears the stored purchase, so no later start resumes it.
        assertEquals(null, storage.read())
    }

    @Test
    fun eachReasonTheStationsWashCantBeHadShowsItsMessageAndTheRenewalFailureHandsOnToTheCwsPurchase() {
        val app = RuntimeEnvironment.getApplication()
        // The null key selects the answer with a null siteId, which must show the
        // no-mobile-payments texts.
        val reasons = mapOf(
            null to listOf(R.string.no_car_wash_mobile_payments_title, R.string.no_car_wash_mobile_payments_message),
            "SUBSCRIPTION_UNAVAILABLE_INACTIVE_SERVICE" to listOf(R.string.cwc_no_subscription_on_site_title, R.string.cwc_no_subscription_on_site_message),
            "SUBSCRIPTION_UNAVAILABLE_CROSS_COUNTRY_USAGE" to
                listOf(R.string.cwc_no_subscription_abroad_title, R.string.cwc_no_subscription_abroad_message_single_wash_available),
            "SUBSCRIPTION_UNAVAILABLE_MONTHLY_LIMIT_EXCEEDED" to
                listOf(R.string.cws_monthly_limit_exceeded_title, R.string.cws_monthly_limit_exceeded_with_single_wash_message),
            "SUBSCRIPTION_UNAVAILABLE_FAILED_RENEWAL_NOT_ENOUGH_BALANCE" to
                listOf(R.string.cws_renewal_failure_payments_title, R.string.cws_hold_subscription_message_not_enough_balance))
        lateinit var purchase: Activity
        // Each round replaces station 43's answer and opens a new activity. purchase keeps the
        // last one, the renewal failure, for the button check below.
        reasons.forEach { (reason, texts) ->
            backEnd.put("api/v1/orders/subscriptions/carwash/consumptions/43", if (reason == null) """{"siteId": null}"""
                else """{"siteId": 43, "model": "IN_OUT", "subscriptionUnavailabilityReason": "$reason", "programs": [${program("W1", 1, "Basic", 99)}]}""")
            purchase = open(43).get()
            // Waits until the error screen is inflated before reading its texts.
            waitFor { purchase.findViewById<TextView?>(R.id.cwc_error_message) != null }
            assertEquals(texts.map { app.getString(it) }, listOf(R.id.cwc_error_title, R.id.cwc_error_message)
                .map { purchase.findViewById<TextView>(it).text.toString() })
        }

        // Only the renewal failure is checked here: its primary button must start
        // CwsPurchaseActivity and finish this activity.
        purchase.findViewById<View>(R.id.cwc_error_primary_button).performClick()
        idle()
        assertEquals(CwsPurchaseActivity::class.java.name, shadowOf(purchase).nextStartedActivity.component!!.className)
        assertTrue(purchase.isFinishing)
    }

    @Test
    fun aStationWhoseCarWashHasNoProgramsShowsTheWashBayOutOfOrder() {
        // The subscription answer offers a program, yet the site's own car-wash answer lists none.
        backEnd.put("api/v1/orders/subscriptions/carwash/consumptions/44", """{"siteId": 44, "programs": [${program("W1", 1, "Basic", 99)}]}""")
        backEnd.put("api/v1/sites/44/carwash", """{"siteId": 44, "country": "SE", "model": "IN_OUT", "multiposition": false, "programs": []}""")
        val purchase = open(44).get()
        waitFor { purchase.findViewById<View?>(R.id.programs_container) != null }
        // The subscription wash's "buy a single wash" action dialog reports its positive button so (CwsConsumeFragmentTest).
        purchase.onActionReleased(325, 100, null)
        // The latest dialog is the one the action opened, and it is checked once it is showing.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(purchase.getString(R.string.payment_car_wash_point_no_usable_points_message),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The negative button offers a call to the station, and the purchase stays open.
        assertEquals(purchase.getString(R.string.call_station), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        assertFalse(purchase.isFinishing)
    }

    @Test
    fun aSubscriptionOfferedAtTheStationOpensThePlansCwsPurchaseForItsResult() {
        // One plan is offered at station 45.
        backEnd.put("api/v1/orders/subscriptions/carwash/consumptions/45", """{"siteId": 45, "model": "IN_OUT",
            "subscriptionOffer": [{"index": 1, "id": 7, "name": "Wash Gold", "price": 299, "currency": "SEK"}]}""")
        val purchase = open(45).get()
        // Finds the plan's name anywhere in the window, then climbs to the ancestor that is a
        // RecyclerView item, so the click lands on the row. Returns null when the name is absent.
        fun planRow(): View? = findView(purchase.window.decorView) { it is TextView && it.text.toString() == "Wash Gold" }
            ?.let { generateSequence(it) { view -> view.parent as? View }.first { row -> row.parent is RecyclerView } }
        waitFor { planRow() != null }
        planRow()!!.performClick()

        val started = shadowOf(purchase).nextStartedActivityForResult
        assertEquals(CarwashPurchaseActivity.REQUEST_PURCHASE_SUBSCRIPTION, started.requestCode)
        assertEquals(CwsPurchaseActivity::class.java.name, started.intent.component!!.className)
    }

    /** Picks Basic and pays with the stored card: the payment flow's end starts the purchase. */
    private fun payFromTheSummary(purchase: CarwashPurchaseActivity) {
        waitFor { purchase.findViewById<ViewGroup?>(R.id.programs_container)?.childCount == 2 }
        // Child 0 is Basic, given the order the first test checks.
        purchase.findViewById<ViewGroup>(R.id.programs_container).getChildAt(0).performClick()
        payTheSummary(purchase)
    }

    /** Pays from the summary shown, the payment flow it starts answering OK. */
    private fun payTheSummary(purchase: CarwashPurchaseActivity) {
        waitFor { purchase.findViewById<View?>(R.id.proceed_button)?.isEnabled == true }
        purchase.findViewById<View>(R.id.proceed_button).performClick()
        idle()
        // The payment flow activity never runs. Feeding RESULT_OK back to the purchase acts as a
        // completed flow.
        val flow = shadowOf(purchase).nextStartedActivityForResult
        shadowOf(purchase).receiveResult(flow.intent, Activity.RESULT_OK, null)
    }

    companion object {
        /**
         * One back end serves the whole class; tests add or overwrite answers on it per path.
         */
        private val backEnd = BackEndStandIn()

        /**
         * visible() makes the activity's window visible, so its views can be clicked.
         */
        private fun open(station: Long): ActivityController<CarwashPurchaseActivity> = Robolectric.buildActivity(
            CarwashPurchaseActivity::class.java, CarwashPurchaseActivity.getStartActivityIntent(
                RuntimeEnvironment.getApplication(), CarwashPurchaseBundle("SE", station, null, null, null, null))).setup().visible()

        /**
         * The price fills both the initial and the total amount, with no discount.
         */
        private fun program(articleNo: String, index: Int, name: String, price: Int) = """
            {"articleNo": "$articleNo", "index": $index, "name": "$name", "initialAmount": $price, "totalAmount": $price,
             "discountAmount": 0, "currency": "SEK", "shortDescription": null, "components": ["Foam"], "washpoints": []}"""

        @BeforeClass
        @JvmStatic
        fun startBackEnd() {
            backEnd.start()
            // Station 42 carries feature code 63, which the features answer defines.
            backEnd.put("api/v1/stations/SE", "[${station(42, "Hamnen", 57.70, 11.97, "[63]")}]")
            backEnd.put("api/v1/stations/features/en", """[{"code": 63, "languageCode": "en", "displayText": "Pay in store", "imageName": "pay"}]""")
            backEnd.put("api/v1/stations/features/groups/SE", "[]")
            // ADYEN is the only provider offered, matching the card's provider.
            backEnd.put("api/v1/config", """{"features": {}, "paymentServiceProviders": ["ADYEN"]}""")
            // The single active card, token t-1, is the one a paid order sends.
            backEnd.put("api/v1/user-profile/payment-methods", """{"lastUsedPaymentProvider": "ADYEN", "cardTokens": {"activeTokens": [{"cardToken": "t-1", "cardType": "visa",
                "lastFourDigits": "4242", "expiryYear": 2031, "expiryMonth": 1, "paymentProvider": "ADYEN"}]}}""")
            // Premium is listed before Basic, so the row order shown is the app's own.
            backEnd.put("api/v1/orders/subscriptions/carwash/consumptions/42", """{"siteId": 42, "country": "SE",
                "programs": [${program("W2", 2, "Premium", 149)}, ${program("W1", 1, "Basic", 99)}]}""")
        }

        @AfterClass
        @JvmStatic
        fun stopBackEnd() = backEnd.shutdown()
    }
}
