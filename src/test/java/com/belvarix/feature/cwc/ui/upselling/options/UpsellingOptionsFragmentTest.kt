package com.belvarix.feature.cwc.ui.upselling.options

import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.BackEndStandIn
import com.adyen.checkout.threeds.Card3DS2Authenticator
import com.belvarix.carwash.CarwashPurchaseActivity
import com.belvarix.carwash.CarwashPurchaseBundle
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.textsOf
import com.dorronex.android.R
import features.FeatureFlags
import features.StandInFeatureProvider
import money.format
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
import java.math.BigDecimal

/**
 * Car-wash consumption at a station, from the purchase activity: the upgrades the back end offers
 * with the subscription wash, their confirmation, and the subscription offers where the user has none.
 */
@RunWith(RobolectricTestRunner::class)
class UpsellingOptionsFragmentTest {

    @After
    fun tearDown() {
        // Clears the static fingerprint that the paid-upgrade test sets, so later tests start
        // without one.
        Card3DS2Authenticator.nextFingerprint = null
        releaseProcessState()
    }

    @Test
    fun theUpgradesOfTheWashAreListedAndAnIncludedOneIsConfirmedWithoutPayingAndOrdered() {
        val activity = openWithUpgrades()
        val screen = activity.findViewById<View>(R.id.content)
        // Both options must appear: the paid one with 25.00 formatted as DKK, and the included one
        // with its included label.
        assertTrue(textsOf(screen).containsAll(listOf("Wash Gold", "Hot wax", dkk("25.00"), "Drying",
            activity.getString(R.string.upselling_option_included))))

        pick(activity, "Drying")

        assertEquals(listOf("Drying", dkk("0"), activity.getString(R.string.upsellingOptionIncluded), "AB 12345"),
            listOf(R.id.cwc_confirmation_title, R.id.cwc_confirmation_price, R.id.cwc_confirmation_plan_label, R.id.cwc_confirmation_plates)
                .map { activity.findViewById<TextView>(it).text.toString() })
        // An included option costs 0. The card confirm button stays hidden, and confirmButton is
        // pressed instead.
        assertFalse(activity.findViewById<View>(R.id.cwc_confirmation_confirm).isShown)
        backEnd.answerQuery("api/v1/orders/carwash/create", """{"id": "u-1"}""")
        activity.findViewById<View>(R.id.confirmButton).performClick()
        // Waits until the create order body names Drying's article A-DRY; orEmpty covers the time
        // before any order has arrived.
        waitFor { "A-DRY" in backEnd.lastQuery("api/v1/orders/carwash/create").orEmpty() }

        // The order must also carry station 42.
        assertTrue("42" in backEnd.lastQuery("api/v1/orders/carwash/create")!!)
    }

    @Test
    fun aPaidUpgradeShowsItsPriceAndOnceTheProviderAuthorisesItsCardPaymentTheWashIsOrderedWithThePurchase() {
        // Adyen is the only payment provider and there is one card, t-1 ending in 4242, so the
        // confirmation has a card to pay with.
        backEnd.put("api/v1/config", """{"features": {}, "paymentServiceProviders": ["ADYEN"]}""")
        backEnd.put("api/v1/user-profile/payment-methods", """{"lastUsedPaymentProvider": "ADYEN", "cardTokens": {"activeTokens": [
            {"cardToken": "t-1", "cardType": "visa", "lastFourDigits": "4242", "expiryYear": 2031, "expiryMonth": 1, "paymentProvider": "ADYEN"}]}}""")
        backEnd.answerQuery("api/v1/terms-and-conditions/services/required", """{"tcGroups": []}""")
        backEnd.put("api/v1/terms-and-conditions/services/accepted", """{"acceptedTcGroups": []}""")
        // Upsell order U-1 asks for a device fingerprint. The authenticate answer requests no
        // further authentication and the reservation is authorised, after which the car-wash order
        // is created.
        backEnd.answerQuery("api/v1/orders/subscriptions/carwash/upsell/create", """{"id": "U-1", "authentication": {"fingerprintToken": "fp"}}""")
        backEnd.answerQuery("api/v1/orders/subscriptions/carwash/upsell/U-1/authenticate", """{"authentication": null}""")
        backEnd.answerQuery("api/v1/orders/subscriptions/carwash/upsell/U-1/verify-reserved", """{"status": "AUTHORIZED"}""")
        backEnd.answerQuery("api/v1/orders/carwash/create", """{"id": "u-2"}""")
        // A static set before the activity opens, so the 3DS2 step has a fingerprint to return;
        // tearDown clears it.
        Card3DS2Authenticator.nextFingerprint = "fp-device"
        val activity = openWithUpgrades()
        pick(activity, "Hot wax")

        assertEquals(listOf("Hot wax", dkk("25.00"), activity.getString(R.string.upsellingOptionOneTimeUpgrade)),
            listOf(R.id.cwc_confirmation_title, R.id.cwc_confirmation_price, R.id.cwc_confirmation_plan_label)
                .map { activity.findViewById<TextView>(it).text.toString() })
        // The confirm button is pressed only after the card ending in 4242 is on screen, meaning
        // the payment methods have loaded.
        waitFor { textsOf(activity.findViewById(R.id.content)).any { "4242" in it } }
        activity.findViewById<View>(R.id.cwc_confirmation_confirm).performClick()
        // Waits until the car-wash order body refers to the upsell order U-1.
        waitFor { "U-1" in backEnd.lastQuery("api/v1/orders/carwash/create").orEmpty() }

        // The upsell order's own params (the picked option's article and price) with the card's, in one flat object.
        val upsell = JSONObject(backEnd.lastQuery("api/v1/orders/subscriptions/carwash/upsell/create")!!)
        assertEquals(setOf("articleNo", "currency", "totalValue", "siteId", "pspSelector", "mobileDeviceId", "returnUrl", "cardToken"),
            upsell.keys().asSequence().toSet())
        // siteId compares as the Int 42 because org.json parses a whole number as an integer.
        assertEquals(listOf("A-WAX", "DKK", 42, "t-1"), listOf("articleNo", "currency", "siteId", "cardToken").map(upsell::get))
        // compareTo ignores scale, so 25.00 matches the sent totalValue whether it arrives as 25,
        // 25.0 or 25.00.
        assertEquals(0, BigDecimal("25.00").compareTo(BigDecimal(upsell.get("totalValue").toString())))
        assertTrue("A-WAX" in backEnd.lastQuery("api/v1/orders/carwash/create")!!)
    }

    @Test
    fun withoutASubscriptionTheStationsSubscriptionOffersAndItsSingleWashAreListed() {
        // Station 44 has two subscription offers and one program but no active subscription.
        backEnd.put("api/v1/orders/subscriptions/carwash/consumptions/44", """{"siteId": 44, "country": "DK", "model": "IN",
            "subscriptionOffer": [{"index": 1, "id": 11, "name": "Basic", "price": 99, "currency": "DKK"},
              {"index": 2, "id": 12, "name": "Premium", "price": 149, "currency": "DKK"}],
            "programs": [{"articleNo": "W-1", "index": 1, "name": "Quick", "initialAmount": 60, "totalAmount": 60, "discountAmount": 0,
              "currency": "DKK"}], "singleWashMinPrice": 60, "currency": "DKK"}""")
        val activity = open(44L)
        waitFor { "Premium" in textsOf(activity.findViewById(R.id.content)) }

        // Plan prices go through the per-month string and the single wash through the price-from
        // string, each with the amount formatted as DKK.
        assertTrue(textsOf(activity.findViewById(R.id.content)).containsAll(listOf(
            "Basic", activity.getString(R.string.cws_plan_price_per_month, dkk("99")),
            "Premium", activity.getString(R.string.cws_plan_price_per_month, dkk("149")),
            activity.getString(R.string.cwc_single_wash), activity.getString(R.string.cwc_single_wash_price_from, dkk("60")))))
    }

    private fun openWithUpgrades(): CarwashPurchaseActivity {
        // Hot wax is a paid OneTimeUpgrade at 25.00, and Drying is Included at 0.
        backEnd.put("api/v1/orders/subscriptions/carwash/consumptions/42", """{"siteId": 42, "country": "DK", "model": "IN",
            "activeIndividualSubscription": {"name": "Wash Gold", "program": "Gold", "registrationNumber": "AB 12345", "status": "ACTIVE"},
            "upsellingOptions": [
              {"articleNo": "A-WAX", "name": "Hot wax", "description": "Shine for weeks", "index": 1, "price": 25.00, "currency": "DKK", "type": "OneTimeUpgrade"},
              {"articleNo": "A-DRY", "name": "Drying", "index": 2, "price": 0, "currency": "DKK", "type": "Included"}]}""")
        val activity = open(42L)
        waitFor { "Hot wax" in textsOf(activity.findViewById(R.id.content)) }
        return activity
    }

    private fun open(station: Long): CarwashPurchaseActivity {
        val intent = CarwashPurchaseActivity.getStartActivityIntent(RuntimeEnvironment.getApplication(),
            CarwashPurchaseBundle("DK", station, null, null, null, null))
        (FeatureFlags.provider as StandInFeatureProvider).enable("cwc")
        return Robolectric.buildActivity(CarwashPurchaseActivity::class.java, intent).setup().visible().get()
    }

    /** Picks the option named [name] and continues to its confirmation. */
    private fun pick(activity: CarwashPurchaseActivity, name: String) {
        // Collects the views whose text contains name and keeps the one whose text equals it
        // exactly; single throws on none or several. Its parent view is what gets clicked.
        ArrayList<View>().also { activity.findViewById<View>(R.id.content).findViewsWithText(it, name, View.FIND_VIEWS_WITH_TEXT) }
            .single { (it as TextView).text == name }.let { it.parent as View }.performClick()
        activity.findViewById<View>(R.id.upsellingOptionsContinue).performClick()
        waitFor { activity.findViewById<View?>(R.id.cwc_confirmation_title)?.isShown == true }
    }

    /**
     * Uses the app's money format, so the expectations match what the screen renders for DKK.
     */
    private fun dkk(amount: String) = BigDecimal(amount).format("DKK")

    private fun waitFor(condition: () -> Boolean) {
        // Up to 100 checks, idling the main looper and sleeping 100 ms after each failed one, so a
        // condition gets about ten seconds.
        repeat(100) { if (condition()) return; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        throw AssertionError("condition not met")
    }

    companion object {
        private lateinit var backEnd: BackEndStandIn

        @BeforeClass @JvmStatic
        fun startBackEnd() {
            backEnd = BackEndStandIn().start()
        }

        @AfterClass @JvmStatic
        fun stopBackEnd() = backEnd.shutdown()
    }
}
