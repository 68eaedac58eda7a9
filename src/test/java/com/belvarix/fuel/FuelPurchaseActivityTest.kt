/*
 * Starts FuelPurchaseActivity from createIntent against the back end's fuel order endpoints, with
 * three card paths. In the first, a device fingerprint is queued on Card3DS2Authenticator. In the
 * second, nothing is answered beyond order creation. In the third, a redirect is handled by
 * ThreeDS1Activity. Each successful path queues answers for the order steps plus the order itself
 * with status SERVICE_READY and pump 3, then waits until the fueling status is shown.
 */
package com.belvarix.fuel

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.BackEndStandIn
import com.adyen.checkout.threeds.Card3DS2Authenticator
import com.belvarix.payment.arch.CreditCard
import com.belvarix.payment.arch.PaymentKey
import com.belvarix.payment.adyen.ThreeDS1Activity
import com.belvarix.payment.arch.Psp
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.returnFromBrowser
import com.dorronex.android.R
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

/**
 * Paying for fuel (job 2) as the pump picker launches it: FuelPurchaseActivity with a station, a
 * pump and a card creates the order at the back end, has the card provider authorise it and unlocks
 * the pump; a card the provider declines unlocks nothing and says why.
 */
@RunWith(RobolectricTestRunner::class)
class FuelPurchaseActivityTest {

    @After
    fun tearDown() {
        // nextFingerprint is static, so it is cleared after every test to keep one test's
        // fingerprint from reaching the next.
        Card3DS2Authenticator.nextFingerprint = null
        releaseProcessState()
    }

    /**
     * The bundle asks for pump 3, the pumpId the served order reports, so the ready text names
     * that same pump.
     */
    private fun startPurchase(processId: String) = Robolectric.buildActivity(
        FuelPurchaseActivity::class.java,
        FuelPurchaseActivity.createIntent(
            RuntimeEnvironment.getApplication(),
            FuelPurchaseBundle("DK", 42L, 3, PaymentKey(Psp.Adyen, CreditCard("card-token")), null),
            null
        )
    ).setup().get()

    @Test
    fun aCardTheProviderAuthorisesIsVerifiedAndItsPumpUnlocked() {
        // The create answer asks for a fingerprint and nextFingerprint supplies one, so the flow
        // can move on through authenticate, verify-reserved and unlock-pump.
        backEnd.answerQuery("api/v1/orders/fuel/create", """{"id": "P7", "authentication": {"fingerprintToken": "fp-token"}}""")
        backEnd.answerQuery("api/v1/orders/fuel/P7/authenticate", "{}")
        backEnd.answerQuery("api/v1/orders/fuel/P7/verify-reserved", """{"status": "AUTHORIZED"}""")
        backEnd.answerQuery("api/v1/orders/fuel/P7/unlock-pump", "{}")
        backEnd.put("api/v1/orders/fuel/P7", """{"id": "P7", "status": "SERVICE_READY", "pumpId": 3}""")
        Card3DS2Authenticator.nextFingerprint = "device-fingerprint"

        val activity = startPurchase("P7")

        val status = activity.findViewById<TextView>(R.id.fueling_status)
        waitFor { status.isShown }
        // The expected text is the payment_pump_ready format filled with 3.
        assertEquals(String.format(activity.getString(R.string.payment_pump_ready), 3), status.text.toString())
    }

    @Test
    fun aCardTheProviderDeclinesUnlocksNoPumpAndSaysWhy() {
        // Only create is answered and no fingerprint is queued.
        backEnd.answerQuery("api/v1/orders/fuel/create", """{"id": "P8", "authentication": {"fingerprintToken": "fp-token"}}""")

        startPurchase("P8")

        // The reason is shown in an AlertDialog, and its message only has to be non-blank.
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        val message = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message.isNotBlank())
        // A null from backEnd.get means no unlock-pump request for P8 was recorded.
        assertNull(backEnd.get("api/v1/orders/fuel/P8/unlock-pump"))
    }

    @Test
    fun aCardNeeding3DS1IsAuthorisedWithTheIssuersRedirectAndItsPumpUnlocked() {
        // A redirectShopper answer, rather than a fingerprintToken, sends the flow to
        // ThreeDS1Activity, which is started for a result.
        backEnd.answerQuery("api/v1/orders/fuel/create", """{"id": "P9", "authentication": {"redirectShopper": {"data": null,
            "method": "GET", "paymentData": "pd", "paymentMethodType": "scheme", "type": "redirect", "url": "https://acs.test/3ds1"}}}""")
        backEnd.answerQuery("api/v1/orders/fuel/P9/verify-reserved", """{"status": "AUTHORIZED"}""")
        backEnd.answerQuery("api/v1/orders/fuel/P9/unlock-pump", "{}")
        backEnd.put("api/v1/orders/fuel/P9", """{"id": "P9", "status": "SERVICE_READY", "pumpId": 3}""")
        val activity = startPurchase("P9")
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val threeDS1 = Robolectric.buildActivity(ThreeDS1Activity::class.java, request).setup()
        // ThreeDS1Activity opens the url from the redirect answer.
        assertEquals("https://acs.test/3ds1", shadowOf(threeDS1.get()).nextStartedActivity.dataString)

        // The browser return carries MD and PaRes values, and ThreeDS1Activity's result is then
        // handed to the purchase activity by hand through receiveResult.
        threeDS1.returnFromBrowser("exampleapp://app.example/3ds1?MD=md-9&PaRes=pares-9")
        shadowOf(activity).receiveResult(request, shadowOf(threeDS1.get()).resultCode, shadowOf(threeDS1.get()).resultIntent)

        val status = activity.findViewById<TextView>(R.id.fueling_status)
        waitFor { status.isShown }
        assertEquals(String.format(activity.getString(R.string.payment_pump_ready), 3), status.text.toString())
        // The authenticate request must carry both values that came back from the browser.
        assertTrue(backEnd.get("api/v1/orders/fuel/P9/authenticate")!!.let { "md-9" in it && "pares-9" in it })
    }

    /**
     * Idles the main looper before each check, for up to 100 tries 100 ms apart, about ten
     * seconds, then fails with an AssertionError.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(100)
        }
        throw AssertionError("condition not met")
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
        fun stopBackEnd() {
            backEnd.shutdown()
        }
    }
}
