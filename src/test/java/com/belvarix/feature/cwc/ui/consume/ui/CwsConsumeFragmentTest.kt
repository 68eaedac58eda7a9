package com.belvarix.feature.cwc.ui.consume.ui

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import backend.BackEndStandIn
import com.belvarix.carwash.CarwashPurchaseActivity
import com.belvarix.carwash.CarwashPurchaseBundle
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.textsOf
import com.dorronex.android.R
import com.dorronex.commons.dialog.ActionDialogFragment
import androidx.fragment.app.DialogFragment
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
class CwsConsumeFragmentTest {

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
    fun theSubscriptionWashIsShownAndConfirmingOrdersItPaidThroughTheSubscriptionAndFollowsItsSteps() {
        // The order id c-42 ties the create answer to the verify and status paths below. The
        // remainingTime of 240 is expected on screen as 4 minutes left.
        backEnd.answerQuery("api/v1/orders/carwash/create", """{"id": "c-42"}""")
        backEnd.answerQuery("api/v1/orders/carwash/c-42/verify-reserved", """{"status": "AUTHORIZED"}""")
        backEnd.put("api/v1/orders/carwash/c-42", """{"id": "c-42", "status": "SERVICE_IN_USE", "remainingTime": 240}""")
        val activity = consumeScreen()
        // A view missing from the hierarchy counts as not shown instead of throwing.
        fun shown(id: Int) = activity.findViewById<View?>(id)?.isShown == true

        assertEquals("Wash Gold", activity.findViewById<TextView>(R.id.cws_consume_name).text.toString())
        assertEquals("AB 12 345", activity.findViewById<TextView>(R.id.cws_consume_plates).text.toString())
        // The station built by consumeScreen has model IN_OUT, and the stay-in-or-out choice is
        // expected on screen.
        assertTrue(shown(R.id.cws_consume_stay_in_out))

        activity.findViewById<RadioButton>(R.id.cws_consume_stay_out).performClick()
        activity.findViewById<View>(R.id.cws_consume_confirm).performClick()
        waitFor { activity.findViewById<View?>(R.id.progress_view)?.isShown == true }

        val order = backEnd.lastQuery("api/v1/orders/carwash/create")!!
        // The order body must carry the subscription's program P-GOLD and station 42; the body
        // itself is the failure message.
        assertTrue(order, "P-GOLD" in order && "42" in order)
        assertTrue(textsOf(activity.findViewById(R.id.progress_view)).contains("4 minutes left"))
    }

    @Test
    fun eachLimitOrMissingSubscriptionTheBackEndRefusesWithShowsTheDialogItMapsTo() {
        // Each reason gets its own order id, c- plus the reason, so one pass's create and verify
        // answers never match another's. Each pass builds a fresh activity and checks the dialog's
        // title and message against the mapped pair of strings.
        mapOf("SUBSCRIPTION_USAGE_DAILY_LIMIT_EXCEEDED" to (R.string.cws_wash_limit_exceeded_title to R.string.cws_wash_limit_exceeded_message),
            "SUBSCRIPTION_USAGE_MONTHLY_LIMIT_EXCEEDED" to (R.string.cws_wash_limit_exceeded_title to R.string.cws_wash_monthly_limit_exceeded_message),
            "SUBSCRIPTION_USAGE_DEVICE_LIMIT_EXCEEDED" to
                (R.string.cws_wash_device_limit_subscription_title to R.string.cws_wash_device_limit_subscription_message),
            "SUBSCRIPTION_USAGE_NO_ACTIVE_SUBSCRIPTION" to
                (R.string.cws_wash_no_active_subscription_title to R.string.cws_wash_no_active_subscription_message),
            "SUBSCRIPTION_USAGE_WITH_UPSELL_DAILY_LIMIT_EXCEEDED_SINGLE_PRODUCT_AVAILABLE" to
                (R.string.cws_wash_limit_exceeded_title to R.string.cws_with_upsell_wash_limit_exceeded_with_single_message)
        ).map { (reason, texts) ->
            backEnd.answerQuery("api/v1/orders/carwash/create", """{"id": "c-$reason"}""")
            backEnd.answerQuery("api/v1/orders/carwash/c-$reason/verify-reserved", """{"status": "UNAUTHORIZED", "reason": "$reason"}""")
            val activity = consumeScreen()
            activity.findViewById<RadioButton>(R.id.cws_consume_stay_out).performClick()
            activity.findViewById<View>(R.id.cws_consume_confirm).performClick()
            // The action dialog fragment is shown under its class name as tag.
            val tag = ActionDialogFragment::class.java.name
            waitFor { activity.supportFragmentManager.findFragmentByTag(tag) != null }

            // The fragment's dialog is a platform AlertDialog, so the Robolectric shadow can read
            // its title and message.
            val dialog = (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireDialog() as AlertDialog
            assertEquals(reason, listOf(activity.getString(texts.first), activity.getString(texts.second)),
                listOf(shadowOf(dialog).title.toString(), shadowOf(dialog).message.toString()))
            // The activity and dialog are kept in pairs so that only the last pass, the upsell
            // reason with a single product available, has its positive button pressed below.
            activity to dialog
        }.last().let { (activity, dialog) ->
            // The last dialog's "buy a wash" answer reaches the purchase activity, which opens the single wash.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // The single wash is recognised by its fragment tag being added to the purchase
            // activity.
            waitFor { activity.supportFragmentManager.findFragmentByTag("CarWashSingleWashInitFragment") != null }
        }
    }

    @Test
    fun aStationWithoutSubscriptionSupportShowsItsScreenOfferingASingleWash() {
        // Station 43 has no active subscription and has an unavailability reason with one program.
        // Only the error screen's texts are checked, not the program.
        backEnd.put("api/v1/orders/subscriptions/carwash/consumptions/43", """{"siteId": 43, "model": "IN",
            "subscriptionUnavailabilityReason": "SUBSCRIPTION_UNAVAILABLE_INACTIVE_SERVICE",
            "programs": [{"articleNo": "W-1", "index": 1, "name": "Basic", "initialAmount": 90, "totalAmount": 90, "discountAmount": 0,
            "currency": "SEK"}]}""")
        // The bundle carries country SE and station 43; the other four fields stay null.
        val activity = Robolectric.buildActivity(CarwashPurchaseActivity::class.java, CarwashPurchaseActivity.getStartActivityIntent(
            RuntimeEnvironment.getApplication(), CarwashPurchaseBundle("SE", 43L, null, null, null, null))).setup().visible().get()
        waitFor { activity.findViewById<View?>(R.id.cwc_error_title)?.isShown == true }

        // The four strings must match, in order, the title, the message and the primary and
        // secondary buttons.
        assertEquals(listOf(R.string.cwc_no_subscription_on_site_title, R.string.cwc_no_subscription_on_site_message,
            R.string.cwc_no_subscription_buy_single_wash, R.string.cwc_no_subscription_find_station_with_subscription).map(activity::getString),
            listOf(R.id.cwc_error_title, R.id.cwc_error_message, R.id.cwc_error_primary_button, R.id.cwc_error_secondary_button)
                .map { activity.findViewById<TextView>(it).text.toString() })
    }

    /** The purchase at station 42, where the back end offers the subscription wash, opened on its consume screen. */
    private fun consumeScreen(): CarwashPurchaseActivity {
        // The subscription's name, program and registration number set here are what the consume
        // screen and the order are checked against.
        backEnd.put("api/v1/orders/subscriptions/carwash/consumptions/42", """{"siteId": 42, "model": "IN_OUT",
            "activeIndividualSubscription": {"name": "Wash Gold", "program": "P-GOLD", "registrationNumber": "AB 12 345",
            "status": "ACTIVE"}}""")
        val activity = Robolectric.buildActivity(CarwashPurchaseActivity::class.java, CarwashPurchaseActivity.getStartActivityIntent(
            RuntimeEnvironment.getApplication(), CarwashPurchaseBundle("SE", 42L, null, null, null, null))).setup().visible().get()
        // Returns only once the subscription name view is shown, meaning the consume screen has
        // loaded.
        waitFor { activity.findViewById<View?>(R.id.cws_consume_name)?.isShown == true }
        return activity
    }

    private fun waitFor(condition: () -> Boolean) {
        // Up to 100 checks, idling the main looper and sleeping 100 ms after each failed one, so a
        // condition gets roughly ten seconds before the AssertionError.
        repeat(100) { if (condition()) return; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        throw AssertionError("condition not met")
    }
}
