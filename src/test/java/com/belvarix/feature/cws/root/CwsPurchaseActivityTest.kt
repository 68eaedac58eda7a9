package com.belvarix.feature.cws.root

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import auth.StandInAuthClient
import backend.BackEndStandIn
import com.adyen.checkout.threeds.Card3DS2Authenticator
import com.belvarix.cws.purchase.station.picker.feature.ui.StationPickerActivity
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.fragments.StationsMapFragmentTest.Companion.station
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.textsOf
import com.dorronex.android.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import common.PreferencesStore
import java.math.BigDecimal
import java.time.Duration
import java.text.NumberFormat
import java.util.Currency
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/**
 * Car-wash subscriptions as the More tab opens them: the plans the back end offers are listed with their monthly
 * prices and a tapped plan opens its details (job 1); buying one (job 2) for a home station from the station picker
 * ends at the receipt when the provider authorises the card, and says why when it declines it; the site check lists
 * the stations that offer subscriptions (job 3); a former subscriber is told there is no subscription (job 4); the
 * configuration asks for a station and a car (job 6). The station load, the card list and the order carry the
 * app's device id.
 */
@RunWith(RobolectricTestRunner::class)
class CwsPurchaseActivityTest {

    companion object {
        private lateinit var backEnd: BackEndStandIn

        @BeforeClass @JvmStatic
        fun startBackEnd() {
            backEnd = BackEndStandIn().start()
        }

        @AfterClass @JvmStatic
        fun stopBackEnd() = backEnd.shutdown()

        /**
         * Clicks the first view with a click listener, starting at the given view and climbing its
         * parents, so a text inside a clickable container can be passed; first throws if none has
         * one. Idling the looper afterwards runs the work the click posted.
         */
        fun tap(view: View) {
            generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        /** Starts the app in Denmark, signed in. */
        fun startSignedIn(): RootActivity {
            // The region is stored before RootActivity is built.
            PreferencesStore(RuntimeEnvironment.getApplication()).preferredRegion().set("DK")
            val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
            ((root.application as PriretiaApplication).authClient as StandInAuthClient).setSignedIn(true)
            return root
        }

        /** Opens the More tab's car-wash subscriptions on the main screen [root]. */
        fun openFromTheMoreTab(root: RootActivity = startSignedIn()): CwsPurchaseActivity {
            root.findViewById<BottomNavigationView>(R.id.rootNavigation).selectedItemId = R.id.root_section_more
            shadowOf(Looper.getMainLooper()).idle()
            // The More tab's fragment in rootContent; requireView throws if it has no view yet.
            val more = root.supportFragmentManager.findFragmentById(R.id.rootContent)!!.requireView()
            val title = root.getString(R.string.service_car_wash_subscribtion)
            // The entry appears asynchronously, so the tree is polled for a TextView whose text
            // equals the title exactly.
            poll { find(more, title) != null }
            tap(find(more, title)!!)
            // Robolectric only records the started intent, so the subscriptions activity is built
            // from it here.
            val intent: Intent = shadowOf(root).nextStartedActivity
            assertEquals(CwsPurchaseActivity::class.java.name, intent.component!!.className)
            return Robolectric.buildActivity(CwsPurchaseActivity::class.java, intent).setup().visible().get()
        }

        fun poll(condition: () -> Boolean) {
            // Ten-second deadline. Each round sleeps 20 ms and advances the main looper 20 ms so
            // delayed posts also run. check throws IllegalStateException once time is up.
            val end = System.currentTimeMillis() + 10_000
            while (!condition()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            }
        }

        /**
         * Depth-first search that returns the first TextView, including subclasses such as Button,
         * whose whole text equals text; other leaf views yield null.
         */
        fun find(view: View, text: String): View? = when (view) {
            is TextView -> view.takeIf { it.text.toString() == text }
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
            else -> null
        }
    }

    @After
    fun tearDown() {
        Card3DS2Authenticator.nextFingerprint = null
        releaseProcessState()
    }

    /**
     * more is spliced raw into the JSON after the plan list, so it must be one or more valid
     * members; the default marks the user as a newcomer. The required terms answer has no groups.
     */
    private fun offerPlans(more: String = "\"newcomer\": true") {
        backEnd.put("api/v1/orders/subscriptions/carwash", """{"individualPlans": [
            {"index": 1, "id": 11, "name": "Basic", "price": 99, "currency": "DKK",
             "description": {"heading": "Every week", "details": ["Wash and dry"]}},
            {"index": 2, "id": 12, "name": "Premium", "price": 149, "currency": "DKK"}
        ], $more}""")
        backEnd.answerQuery("api/v1/terms-and-conditions/services/required", """{"tcGroups": []}""")
    }

    /**
     * The station table (the app syncs it as it starts) holds Havnen (7, subscriptions) and Torvet (8); the back end lists
     * Havnen and Kajen (9, not in the table) as the stations that offer subscriptions.
     */
    private fun offerStations() {
        // The bracketed codes are feature codes; 81 matches the wash subscription feature below
        // and 63 matches pay in store.
        backEnd.put("api/v1/stations/DK", "[${station(7, "Havnen", 55.68, 12.57, "[81]", "DK")}, ${station(8, "Torvet", 55.69, 12.58, "[63]", "DK")}]")
        backEnd.put("api/v1/stations/features/en", """[{"code": 81, "languageCode": "en", "displayText": "Wash subscription", "imageName": "cws"},
            {"code": 63, "languageCode": "en", "displayText": "Pay in store", "imageName": "pay"}]""")
        backEnd.put("api/v1/stations/features/groups/DK", "[]")
        backEnd.put("api/v1/carwash-subscription-stations", """{"stations": [
            {"stationId": 7, "type": "STATION", "name": "Havnen", "address": "Havnegade 1", "city": "København", "locationLatitude": 55.68},
            {"stationId": 9, "type": "STATION", "name": "Kajen", "address": "Kajvej 2", "city": "Aarhus", "locationLongitude": 10.2}]}""")
    }

    private fun offerCard() {
        backEnd.put("api/v1/config?country=DK", """{"features": {}, "paymentServiceProviders": ["ADYEN"]}""")
        // A single Adyen card, t-1 ending in 4242, as the last-used provider.
        backEnd.put("api/v1/user-profile/payment-methods?country=DK", """{"lastUsedPaymentProvider": "ADYEN",
            "cardTokens": {"activeTokens": [{"cardToken": "t-1", "cardType": "visa", "lastFourDigits": "4242",
            "expiryYear": 2031, "expiryMonth": 1, "paymentProvider": "ADYEN"}]}}""")
    }

    @Test
    fun theMoreTabListsTheOfferedPlansWithPricesAndATappedPlanOpensItsDetails() {
        offerPlans()

        val activity = openFromTheMoreTab()
        poll { activity.findViewById<View?>(R.id.plansList)?.let { find(it, "Premium") } != null }
        val plans = activity.findViewById<View>(R.id.plansList)
        // Prices are expected through the per-month string, with 99 and 149 formatted as DKK by
        // price.
        assertTrue(textsOf(plans).containsAll(listOf("Basic", monthly(activity, "99"), "Premium", monthly(activity, "149"))))

        tap(find(plans, "Premium")!!)
        // The tapped plan's details fragment is looked up by its tag right away, because tap has
        // already idled the looper.
        val details = activity.supportFragmentManager.findFragmentByTag("PlanDetailsFragment")!!.requireView()
        assertTrue(textsOf(details).contains("Premium"))
    }

    @Test
    fun aPurchaseTheProviderAuthorisesEndsAtTheReceiptOfThePlanOrderedForTheHomeStationPicked() {
        offerPlans()
        offerStations()
        offerCard()
        // Order S7 asks for a fingerprint. The authenticate answer requests no further
        // authentication, and verify-reserved authorises. Register then answers with the receipt
        // data checked at the end.
        backEnd.answerQuery("api/v1/orders/subscriptions/carwash/create", """{"id": "S7", "authentication": {"fingerprintToken": "fp-token"}}""")
        backEnd.answerQuery("api/v1/orders/subscriptions/carwash/S7/authenticate", """{"authentication": null}""")
        backEnd.answerQuery("api/v1/orders/subscriptions/carwash/S7/verify-reserved", """{"status": "AUTHORIZED"}""")
        backEnd.answerQuery("api/v1/orders/subscriptions/carwash/register", """{"card": {"cardType": "visa", "lastFourDigits": "4242",
            "expiryYear": 2031, "expiryMonth": 1}, "currency": "DKK", "description": "Premium", "email": "a@example.dk",
            "name": "Premium", "orderId": "O7", "price": 149, "timestamp": "2026-12-15"}""")
        Card3DS2Authenticator.nextFingerprint = "device-fingerprint"

        val activity = openConfiguration()
        tap(activity.findViewById(R.id.cwsConfigStationInput))
        // The station field starts the picker for a result. The picker is built from that intent,
        // and its result is fed back by hand.
        val started = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(StationPickerActivity::class.java, started.intent).setup().visible().get()
        val stations = picker.findViewById<RecyclerView>(R.id.recyclerView)
        poll { textsOf(stations).containsAll(listOf("Havnen", "Kajen")) }
        // Torvet is in the local table but not in the back end's subscription list, so it must not
        // be offered. Kajen is offered although it is missing from the table.
        assertFalse(textsOf(stations).contains("Torvet"))
        tap(find(stations, "Havnen")!!)
        // Delivers whatever result code and intent the picker set when Havnen was tapped.
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Havnen", activity.findViewById<TextView>(R.id.cwsConfigStationInput).text.toString())
        activity.findViewById<TextView>(R.id.cwsConfigRegistrationInput).text = "AB12345"
        tap(activity.findViewById(R.id.cwsConfigContinue))
        // The proceed button turns enabled once the summary is ready. The total must be Premium's
        // 149 in the locale's DKK format.
        poll { activity.findViewById<Button?>(R.id.proceed_button)?.isEnabled == true }
        assertEquals(price("149"), activity.findViewById<TextView>(R.id.cwsOrderSummaryTotalPriceValue).text.toString())
        tap(activity.findViewById(R.id.proceed_button))

        poll { activity.supportFragmentManager.findFragmentByTag("CwsPurchaseReceiptFragment")?.view?.isShown == true }
        assertEquals("Premium", activity.findViewById<TextView>(R.id.cwsReceiptPlanName).text.toString())
        assertEquals(activity.getString(R.string.receipt_typed_masked_card, "4242"), activity.findViewById<TextView>(R.id.cwsReceiptCardNumber).text.toString())
        val order = backEnd.lastQuery("api/v1/orders/subscriptions/carwash/create")!!
        // The order must hold home station 7, the plates, plan id 12 and price 149; the body is
        // printed on failure.
        assertTrue(order, listOf("\"homeSiteId\":7", "\"registrationNumber\":\"AB12345\"", "\"id\":12", "\"price\":149").all { it in order })
        // The device id sent in the order body must also be the X-Mobile-Device-Id header on the
        // station load, the card list and the order request.
        val deviceId = org.json.JSONObject(order).getString("mobileDeviceId")
        for (path in listOf("api/v1/stations/DK", "api/v1/user-profile/payment-methods", "api/v1/orders/subscriptions/carwash/create")) {
            assertEquals(path, deviceId, backEnd.lastHeader(path, "X-Mobile-Device-Id"))
        }
    }

    @Test
    fun aSubscriptionPaidWithACardTheProviderDeclinesShowsWhyAndNoReceipt() {
        offerPlans()
        offerCard()
        // Unlike the authorised test, no authenticate, verify-reserved or register answers are set
        // here, and no fingerprint is set.
        backEnd.answerQuery("api/v1/orders/subscriptions/carwash/create", """{"id": "S8", "authentication": {"fingerprintToken": "fp-token"}}""")

        val activity = openConfiguration()
        tap(activity.findViewById(R.id.cwsConfigStationInput))
        val picker = shadowOf(activity).nextStartedActivityForResult
        // Skips the picker and hands back a picked station for id 7 under the pickedStationKey
        // extra.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("pickedStationKey", stationpicker.PickedStation("Home", 7L)))
        activity.findViewById<TextView>(R.id.cwsConfigRegistrationInput).text = "AB12345"
        tap(activity.findViewById(R.id.cwsConfigContinue))
        poll { activity.findViewById<Button?>(R.id.proceed_button)?.isEnabled == true }
        tap(activity.findViewById(R.id.proceed_button))

        // The close button showing marks the failed end. Messages are then read from every
        // AlertDialog shown.
        poll { activity.findViewById<View?>(R.id.cwsPurchaseClose)?.isShown == true }
        val messages = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .map { it.findViewById<TextView>(android.R.id.message)?.text.toString() }
        assertTrue(activity.getString(R.string.payment_error_generic) in messages)
        assertTrue(activity.getString(R.string.payment_result_failed) in textsOf(activity.window.decorView))
        assertNull(backEnd.get("api/v1/orders/subscriptions/carwash/register"))
        assertNull(activity.supportFragmentManager.findFragmentByTag("CwsPurchaseReceiptFragment"))
    }

    @Test
    fun theSiteCheckListsTheStationsTheBackEndOffersSubscriptionsAtOnceARefusedLoadIsRetried() {
        // With showSupportedSites set, Buy is expected to lead to the site check rather than
        // straight to the configuration.
        offerPlans("\"newcomer\": true, \"showSupportedSites\": true")
        offerStations()
        // The subscription stations load is refused with 500, so the loading error shows first;
        // the retry is then expected to list the stations from offerStations.
        backEnd.refuse("api/v1/carwash-subscription-stations", 500)

        val activity = buyPremium()
        poll { activity.findViewById<View?>(R.id.loadingError)?.isShown == true }
        tap(activity.findViewById(R.id.retryButton))
        val stations = activity.findViewById<RecyclerView>(R.id.stationsList)
        poll { textsOf(stations).containsAll(listOf("Havnen", "Kajen")) }
        assertFalse(activity.findViewById<View>(R.id.loadingError).isShown)
        assertFalse(textsOf(stations).contains("Torvet"))
        // Typing aarhus must leave Kajen, whose city is Aarhus, and drop Havnen, whose city is
        // København.
        activity.findViewById<TextView>(R.id.stationInputField).text = "aarhus"
        poll { textsOf(stations).let { "Kajen" in it && "Havnen" !in it } }

        // Continuing from the site check must reach the configuration pane.
        tap(activity.findViewById(R.id.continueButton))
        poll { activity.findViewById<View?>(R.id.cwsConfigDataPane)?.isShown == true }
    }

    @Test
    fun aFormerSubscriberIsToldThereIsNoSubscriptionAndBuyingOneListsThePlans() {
        // A user who is not a newcomer gets the no-subscription text before the plan list.
        offerPlans("\"newcomer\": false")

        val activity = openFromTheMoreTab()
        poll { activity.findViewById<View?>(R.id.cwsNoSubscriptionText)?.isShown == true }
        assertEquals(activity.getString(R.string.cws_no_subscription_text), activity.findViewById<TextView>(R.id.cwsNoSubscriptionText).text.toString())
        tap(activity.findViewById(R.id.buySubscriptionButton))
        poll { activity.findViewById<View?>(R.id.plansList)?.let { find(it, "Premium") } != null }
    }

    @Test
    fun theConfigurationAsksForAHomeStationAndARegistrationNumberBeforeGoingOn() {
        offerPlans()

        val activity = openConfiguration()
        // Continuing with neither a station nor plates must set an error on both fields and add no
        // order summary.
        tap(activity.findViewById(R.id.cwsConfigContinue))

        assertEquals(activity.getString(R.string.cwsConfig_invalidStationError), activity.findViewById<TextInputLayout>(R.id.cwsConfigStationLayout).error.toString())
        assertEquals(activity.getString(R.string.cwsConfig_invalidRegistrationError), activity.findViewById<TextInputLayout>(R.id.cwsConfigRegistrationLayout).error.toString())
        assertNull(activity.supportFragmentManager.findFragmentByTag("CwsOrderSummaryFragment"))
    }

    /** The More tab's subscriptions, Premium's details, Buy. */
    private fun buyPremium(): CwsPurchaseActivity = openFromTheMoreTab().also { activity ->
        poll { activity.findViewById<View?>(R.id.plansList)?.let { find(it, "Premium") } != null }
        // Opens Premium's details, then presses its buy button.
        tap(find(activity.findViewById(R.id.plansList), "Premium")!!)
        tap(activity.findViewById(R.id.cwsPlanDetailsBuyPlan))
    }

    /**
     * Only suits flows without the site check, since it waits for the configuration pane.
     */
    private fun openConfiguration() = buyPremium().also { activity ->
        poll { activity.findViewById<View?>(R.id.cwsConfigDataPane)?.isShown == true }
    }

    /**
     * Uses the default locale's currency format with DKK set, so the expectations follow the test
     * locale.
     */
    private fun price(amount: String) =
        NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance("DKK") }.format(BigDecimal(amount))

    /**
     * The per-month price text for a plan, with the amount formatted by price.
     */
    private fun monthly(activity: CwsPurchaseActivity, amount: String) = activity.getString(R.string.cws_plan_price_per_month, price(amount))
}
