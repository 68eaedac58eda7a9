package com.belvarix.feature.cws.root

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import auth.StandInAuthClient
import backend.BackEndStandIn
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.textsOf
import com.dorronex.android.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import common.PreferencesStore
import java.math.BigDecimal
import java.time.Duration
import java.text.NumberFormat
import java.util.Currency
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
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
import stationpicker.PickedStation

/**
 * Car-wash subscriptions as the More tab opens them: the plans the back end offers are listed with their monthly
 * prices and a tapped plan opens its details (job 1); buying one with a card the provider declines says why and
 * registers nothing (job 2).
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
    }

    @After
    fun tearDown() = releaseProcessState()

    private fun offerPlans() = backEnd.put("api/v1/orders/subscriptions/carwash", """{"individualPlans": [
            {"index": 1, "id": 11, "name": "Basic", "price": 99, "currency": "DKK",
             "description": {"heading": "Every week", "details": ["Wash and dry"]}},
            {"index": 2, "id": 12, "name": "Premium", "price": 149, "currency": "DKK"}
        ], "newcomer": true}""")

    @Test
    fun theMoreTabListsTheOfferedPlansWithPricesAndATappedPlanOpensItsDetails() {
        offerPlans()

        val activity = openFromTheMoreTab()
        poll { activity.findViewById<View?>(R.id.plansList)?.let { find(it, "Premium") } != null }
        val plans = activity.findViewById<View>(R.id.plansList)
        assertTrue(textsOf(plans).containsAll(listOf("Basic", monthly(activity, "99"), "Premium", monthly(activity, "149"))))

        generateSequence(find(plans, "Premium")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val details = activity.supportFragmentManager.findFragmentByTag("PlanDetailsFragment")!!.requireView()
        assertTrue(textsOf(details).contains("Premium"))
    }

    @Test
    fun aSubscriptionPaidWithACardTheProviderDeclinesShowsWhyAndNoReceipt() {
        offerPlans()
        backEnd.answerQuery("api/v1/terms-and-conditions/services/required", """{"tcGroups": []}""")
        backEnd.put("api/v1/config?country=DK", """{"features": {}, "paymentServiceProviders": ["ADYEN"]}""")
        backEnd.put("api/v1/user-profile/payment-methods?country=DK", """{"lastUsedPaymentProvider": "ADYEN",
            "cardTokens": {"activeTokens": [{"cardToken": "t-1", "cardType": "visa", "lastFourDigits": "4242",
            "expiryYear": 2031, "expiryMonth": 1, "paymentProvider": "ADYEN"}]}}""")
        backEnd.answerQuery("api/v1/orders/subscriptions/carwash/create", """{"id": "S8", "authentication": {"fingerprintToken": "fp-token"}}""")

        val activity = openFromTheMoreTab()
        poll { activity.findViewById<View?>(R.id.plansList)?.let { find(it, "Premium") } != null }
        tap(find(activity.findViewById(R.id.plansList), "Premium")!!)
        tap(activity.findViewById(R.id.cwsPlanDetailsBuyPlan))
        poll { activity.findViewById<View?>(R.id.cwsConfigDataPane)?.isShown == true }
        tap(activity.findViewById(R.id.cwsConfigStationInput))
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("pickedStationKey", PickedStation("Home", 7L)))
        activity.findViewById<TextView>(R.id.cwsConfigRegistrationInput).text = "AB12345"
        tap(activity.findViewById(R.id.cwsConfigContinue))
        poll { activity.findViewById<Button?>(R.id.proceed_button)?.isEnabled == true }
        tap(activity.findViewById(R.id.proceed_button))

        poll { activity.findViewById<View?>(R.id.cwsPurchaseClose)?.isShown == true }
        val messages = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .map { it.findViewById<TextView>(android.R.id.message)?.text.toString() }
        assertTrue(activity.getString(R.string.payment_error_generic) in messages)
        assertTrue(activity.getString(R.string.payment_result_failed) in textsOf(activity.window.decorView))
        assertNull(backEnd.get("api/v1/orders/subscriptions/carwash/register"))
        assertNull(activity.supportFragmentManager.findFragmentByTag("CwsPurchaseReceiptFragment"))
    }

    private fun tap(view: View) {
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun monthly(activity: CwsPurchaseActivity, amount: String) = activity.getString(
        R.string.cws_plan_price_per_month,
        NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance("DKK") }.format(BigDecimal(amount))
    )

    private fun openFromTheMoreTab(): CwsPurchaseActivity {
        PreferencesStore(RuntimeEnvironment.getApplication()).preferredRegion().set("DK")
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        ((root.application as PriretiaApplication).authClient as StandInAuthClient).setSignedIn(true)
        root.findViewById<BottomNavigationView>(R.id.rootNavigation).selectedItemId = R.id.root_section_more
        shadowOf(Looper.getMainLooper()).idle()
        val more = root.supportFragmentManager.findFragmentById(R.id.rootContent)!!.requireView()
        val title = root.getString(R.string.service_car_wash_subscribtion)
        poll { find(more, title) != null }
        generateSequence(find(more, title)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent: Intent = shadowOf(root).nextStartedActivity
        assertEquals(CwsPurchaseActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(CwsPurchaseActivity::class.java, intent).setup().visible().get()
    }

    private fun poll(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    private fun find(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
