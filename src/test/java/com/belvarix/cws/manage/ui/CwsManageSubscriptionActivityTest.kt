package com.belvarix.cws.manage.ui

import android.view.View
import android.webkit.WebView
import backend.BackEndStandIn
import com.belvarix.feature.cws.root.CwsPurchaseActivityTest.Companion.openFromTheMoreTab
import com.belvarix.feature.cws.root.CwsPurchaseActivityTest.Companion.poll
import com.belvarix.feature.cws.root.CwsPurchaseActivityTest.Companion.startSignedIn
import com.belvarix.feature.cws.root.CwsPurchaseActivityTest.Companion.tap
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.textsOf
import com.belvarix.webview.WebViewActivity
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
 * The manage screen of a car-wash subscription as the subscription screen opens it (job 4): both tell why a
 * renewal failed; the one action the code offers, stopping, opens the back end's stop page, which the manage screen
 * hands to the subscription screen and that one hands on to the main screen, which opens it in the app's web view.
 */
@RunWith(RobolectricTestRunner::class)
class CwsManageSubscriptionActivityTest {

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
    fun aFailedRenewalIsToldOnTheSubscriptionAndItsManageScreenWhoseStopOpensTheStopPage() {
        backEnd.put("api/v1/orders/subscriptions/carwash", """{"activeIndividualSubscription": {"name": "Premium",
            "program": "P12", "registrationNumber": "AB12345", "status": "ON_HOLD", "expiryDate": "2031-01-31",
            "statusReason": "SUBSCRIPTION_UNAVAILABLE_FAILED_RENEWAL_NOT_ENOUGH_BALANCE",
            "card": {"cardToken": "t-1", "cardType": "visa", "expiryMonth": 1, "expiryYear": 2031, "lastFourDigits": "4242"}}}""")
        backEnd.put("api/v1/orders/subscriptions/carwash/dashboard", """{"dashboardLink": "https://wash.example/stop"}""")

        val root = startSignedIn()
        val purchase = openFromTheMoreTab(root)
        val failed = listOf(purchase.getString(R.string.cws_status_failed_renewal_title), purchase.getString(R.string.cws_status_failed_renewal_description))
        poll { textsOf(purchase.window.decorView).containsAll(failed + "Premium") }
        tap(purchase.findViewById(R.id.manage))
        val started = shadowOf(purchase).nextStartedActivityForResult
        assertEquals(124, started.requestCode)

        val manage = Robolectric.buildActivity(CwsManageSubscriptionActivity::class.java, started.intent).setup().visible().get()
        val texts = textsOf(manage.findViewById<View>(R.id.manageSubscriptionView))
        assertTrue(texts.toString(), texts.containsAll(failed + listOf("Premium", "AB12345")))
        manage.findViewById<View>(R.id.stop).performClick()
        poll { manage.isFinishing }
        assertEquals(110, shadowOf(manage).resultCode)

        shadowOf(purchase).receiveResult(started.intent, shadowOf(manage).resultCode, shadowOf(manage).resultIntent)
        assertTrue(purchase.isFinishing)
        assertEquals(154, shadowOf(purchase).resultCode)

        shadowOf(root).receiveResult(purchase.intent, shadowOf(purchase).resultCode, shadowOf(purchase).resultIntent)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(root).nextStartedActivity).setup().get()
        assertEquals("https://wash.example/stop", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
