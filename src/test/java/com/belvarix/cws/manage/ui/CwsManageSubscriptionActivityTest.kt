/*
 * Runs the subscription screen and its manage screen against a local back end whose paths are
 * filled with JSON before each flow. The companion starts one server for the whole class and shuts
 * it down at the end. Navigation uses the helpers shared from CwsPurchaseActivityTest:
 * startSignedIn, openFromTheMoreTab, tap and poll. Built activities are not linked to one another,
 * so results are handed on with receiveResult. What each screen sent is read back from the back
 * end with lastQuery or get.
 */
package com.belvarix.cws.manage.ui

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import backend.BackEndStandIn
import com.belvarix.feature.cws.root.CwsPurchaseActivityTest.Companion.openFromTheMoreTab
import com.belvarix.feature.cws.root.CwsPurchaseActivityTest.Companion.poll
import com.belvarix.feature.cws.root.CwsPurchaseActivityTest.Companion.startSignedIn
import com.belvarix.feature.cws.root.CwsPurchaseActivityTest.Companion.tap
import com.belvarix.feature.addcard.AddAdyenCardActivity
import com.belvarix.feature.cws.root.CwsPurchaseActivity
import com.belvarix.payment.ui.PaymentPicker
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.textsOf
import com.belvarix.view.payment.method.chooser.PaymentMethodItemView
import com.belvarix.view.payment.method.chooser.StatefulPaymentMethodView
import com.belvarix.webview.WebViewActivity
import com.dorronex.android.R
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The manage screen of a car-wash subscription as the subscription screen opens it (job 4): both tell why a
 * renewal failed; the one action the code offers, stopping, opens the back end's stop page, which the manage screen
 * hands to the subscription screen and that one hands on to the main screen, which opens it in the app's web view.
 * A card picked or added on the manage screen becomes the subscription's card, after the payment terms its provider
 * asks for, and the subscription screen loads again.
 */
@RunWith(RobolectricTestRunner::class)
class CwsManageSubscriptionActivityTest {

    companion object {
        /**
         * One server serves every test of the class, and nothing here resets what a test puts on
         * it or what it records between tests.
         */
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
        // An on-hold subscription whose statusReason is a renewal that failed for lack of balance.
        // Both screens show the failed-renewal title and description for it.
        backEnd.put("api/v1/orders/subscriptions/carwash", """{"activeIndividualSubscription": {"name": "Premium",
            "program": "P12", "registrationNumber": "AB12345", "status": "ON_HOLD", "expiryDate": "2031-01-31",
            "statusReason": "SUBSCRIPTION_UNAVAILABLE_FAILED_RENEWAL_NOT_ENOUGH_BALANCE",
            "card": {"cardToken": "t-1", "cardType": "visa", "expiryMonth": 1, "expiryYear": 2031, "lastFourDigits": "4242"}}}""")
        // The stop page link the back end gives for the subscription. It is the URL the web view
        // is expected to load at the end.
        backEnd.put("api/v1/orders/subscriptions/carwash/dashboard", """{"dashboardLink": "https://wash.example/stop"}""")

        val root = startSignedIn()
        val purchase = openFromTheMoreTab(root)
        val failed = listOf(purchase.getString(R.string.cws_status_failed_renewal_title), purchase.getString(R.string.cws_status_failed_renewal_description))
        poll { textsOf(purchase.window.decorView).containsAll(failed + "Premium") }
        tap(purchase.findViewById(R.id.manage))
        // The manage screen is started for a result, so the stop request can travel back up
        // through the subscription screen.
        val started = shadowOf(purchase).nextStartedActivityForResult
        assertEquals(124, started.requestCode)

        val manage = Robolectric.buildActivity(CwsManageSubscriptionActivity::class.java, started.intent).setup().visible().get()
        val texts = textsOf(manage.findViewById<View>(R.id.manageSubscriptionView))
        assertTrue(texts.toString(), texts.containsAll(failed + listOf("Premium", "AB12345")))
        manage.findViewById<View>(R.id.stop).performClick()
        poll { manage.isFinishing }
        // 110 is the manage screen's result after stop. The subscription screen answers it by
        // finishing with 154 for the main screen.
        assertEquals(110, shadowOf(manage).resultCode)

        // The manage screen's own code and data are handed back by hand. That is what makes the
        // subscription screen finish with its own result.
        shadowOf(purchase).receiveResult(started.intent, shadowOf(manage).resultCode, shadowOf(manage).resultIntent)
        assertTrue(purchase.isFinishing)
        assertEquals(154, shadowOf(purchase).resultCode)

        shadowOf(root).receiveResult(purchase.intent, shadowOf(purchase).resultCode, shadowOf(purchase).resultIntent)
        // The main screen's next started activity is the web view screen. It is built here to read
        // the URL it loaded.
        val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(root).nextStartedActivity).setup().get()
        assertEquals("https://wash.example/stop", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun aPickedCardBecomesTheSubscriptionsCardAndTheSubscriptionIsShownAgainARefusedUpdateIsTold() {
        subscribeWith("t-1", "4242")
        // No terms are required and none are accepted, so picking a card asks for no consent and
        // goes straight to the card update.
        backEnd.answerQuery("api/v1/terms-and-conditions/services/required", """{"tcGroups": []}""")
        backEnd.put("api/v1/terms-and-conditions/services/accepted", """{"acceptedTcGroups": []}""")
        // The first update is answered with status FAILED. The manage screen reports it in an
        // error dialog and stays open.
        backEnd.answerQuery("api/v1/user-profile/set-default-card-token", """{"status": "FAILED", "reason": "EXPIRED"}""")
        // Read before opening, because the shared back end may already hold a query on this path
        // from an earlier test. The check below then proves that opening sends none.
        val before = backEnd.lastQuery("api/v1/user-profile/set-default-card-token")
        // The first payment-methods load is refused, so the screen's retry path runs before any
        // card is picked.
        val (purchase, started, manage) = openManage(refuseFirstMethodsLoad = true)
        assertEquals(before, backEnd.lastQuery("api/v1/user-profile/set-default-card-token"))

        pick(manage, "1111")
        poll { textsOf(ShadowDialog.getLatestDialog().window!!.decorView).contains(manage.getString(R.string.cws_manage_error_message)) }
        // The update carries country DK, the provider and the picked card's token t-2. It is
        // compared as an exact string, so field order matters.
        assertEquals("""{"country":"DK","pspSelector":"ADYEN","cardToken":"t-2"}""", backEnd.lastQuery("api/v1/user-profile/set-default-card-token"))
        assertFalse(manage.isFinishing)
        ShadowDialog.getLatestDialog().dismiss()

        backEnd.answerQuery("api/v1/user-profile/set-default-card-token", """{"status": "SUCCEEDED"}""")
        // The subscription now reports card t-2 ending in 1111, so the reloaded subscription
        // screen can show it after the result.
        subscribeWith("t-2", "1111")
        pick(manage, "1111")
        poll { manage.isFinishing }
        // 111 is the manage screen's result after a successful card change. Delivering it makes
        // the subscription screen load again and show 1111.
        assertEquals(111, shadowOf(manage).resultCode)
        shadowOf(purchase).receiveResult(started, 111, null)
        poll { textsOf(purchase.window.decorView).any { "1111" in it } }
    }

    @Test
    fun anAddedCardAsksForThePendingPaymentTermsAndIsUpdatedOnceTheyAreAcceptedAFailedTermsLoadIsTold() {
        subscribeWith("t-1", "4242")
        // Two terms are required and pay-1 is already accepted, so only pay-3, Card payments, is
        // left to ask for.
        backEnd.answerQuery("api/v1/terms-and-conditions/services/required", """{"tcGroups": [
            {"tcVersionId": "pay-3", "groupCodeName": "PAYMENT_ADYEN", "name": "Card payments"},
            {"tcVersionId": "pay-1", "groupCodeName": "PAYMENT_OLD", "name": "Old card payments"}]}""")
        backEnd.put("api/v1/terms-and-conditions/services/accepted", """{"acceptedTcGroups": [{"tcVersionId": "pay-1"}]}""")
        backEnd.answerQuery("api/v1/user-profile/set-default-card-token", """{"status": "SUCCEEDED"}""")
        val before = backEnd.lastQuery("api/v1/user-profile/set-default-card-token")
        val (_, _, manage) = openManage()

        // Tapping the methods container opens the add-card screen for a result.
        tap(manage.findViewById(R.id.payment_methods_container))
        val addCard = shadowOf(manage).nextStartedActivityForResult
        assertEquals(AddAdyenCardActivity::class.java.name, addCard.intent.component!!.className)
        // The card list now also holds t-3, ending in 3333, and the terms path is refused with
        // 500. The add-card result therefore ends in the error dialog.
        offerCards(""""t-3", "lastFourDigits": "3333"""")
        backEnd.refuse("api/v1/terms-and-conditions/services/required", 500)
        shadowOf(manage).receiveResult(addCard.intent, android.app.Activity.RESULT_OK, null)
        poll { textsOf(ShadowDialog.getLatestDialog().window!!.decorView).contains(manage.getString(R.string.cws_manage_error_message)) }
        ShadowDialog.getLatestDialog().dismiss()

        // After the dialog, picking the new card loads the terms again, now answered, and shows
        // the consent list.
        pick(manage, "3333")
        val consent = consent()
        // The query asks only for payment terms of the provider; country is sent as null.
        assertEquals("""{"services":[{"pspSelector":"ADYEN","type":"PAYMENT"}],"country":null}""",
            backEnd.lastQuery("api/v1/terms-and-conditions/services/required"))
        assertEquals(listOf("Card payments"), (0 until consent.listView.count).map { consent.listView.adapter.getItem(it).toString() })
        // Declining the consent sends neither an acceptance nor a card update.
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        poll { !consent.isShowing }
        assertEquals(before, backEnd.lastQuery("api/v1/user-profile/set-default-card-token"))
        assertNull(backEnd.get("api/v1/terms-and-conditions/accept"))

        pick(manage, "3333")
        val again = consent()
        // The second pick shows a new dialog rather than reusing the declined one.
        assertTrue(again !== consent)
        // Checks the single row, Card payments, then accepts. The accept body lists only pay-3,
        // the one not yet accepted.
        again.listView.performItemClick(again.listView.adapter.getView(0, null, again.listView), 0, 0)
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        poll { manage.isFinishing }
        assertEquals("""{"acceptedTcVersionIds":["pay-3"]}""", backEnd.get("api/v1/terms-and-conditions/accept"))
        // Only the token is checked here; the other fields were pinned by the previous test.
        assertTrue(backEnd.lastQuery("api/v1/user-profile/set-default-card-token")!!.contains("\"cardToken\":\"t-3\""))
        assertEquals(111, shadowOf(manage).resultCode)
    }

    /** An active subscription paid with the card [token] ending in [digits]; the user's saved cards are t-1 and t-2. */
    private fun subscribeWith(token: String, digits: String) {
        backEnd.put("api/v1/orders/subscriptions/carwash", """{"activeIndividualSubscription": {"name": "Premium",
            "program": "P12", "registrationNumber": "AB12345", "status": "ACTIVE",
            "card": {"cardToken": "$token", "cardType": "visa", "expiryMonth": 1, "expiryYear": 2031, "lastFourDigits": "$digits"}}}""")
        // The config for DK names one payment service provider. It is the provider the card list,
        // the terms query and the update carry.
        backEnd.put("api/v1/config?country=DK", """{"features": {}, "paymentServiceProviders": ["ADYEN"]}""")
        offerCards()
    }

    private fun offerCards(more: String? = null) {
        // Each entry is a JSON fragment that starts with a quoted token and ends with its last
        // four digits. joinToString wraps each one in a card object with the shared type, expiry
        // and provider, and separates them with commas. more, when given, adds a third card after
        // t-1 and t-2.
        val cards = listOfNotNull(""""t-1", "lastFourDigits": "4242"""", """"t-2", "lastFourDigits": "1111"""", more)
            .joinToString { """{"cardToken": $it, "cardType": "visa", "expiryYear": 2031, "expiryMonth": 1, "paymentProvider": "ADYEN"}""" }
        // Each call puts the whole card list, so a later call without more drops any card added
        // earlier.
        backEnd.put("api/v1/user-profile/payment-methods?country=DK", """{"lastUsedPaymentProvider": "ADYEN", "cardTokens": {"activeTokens": [$cards]}}""")
    }

    /**
     * The subscription screen from the More tab, the Manage button's request and the manage screen it opens, with its
     * cards listed; a refused first load of the cards is told and the user's Try again lists them.
     */
    private fun openManage(refuseFirstMethodsLoad: Boolean = false): Triple<CwsPurchaseActivity, android.content.Intent, CwsManageSubscriptionActivity> {
        val purchase = openFromTheMoreTab(startSignedIn())
        // Waits until the Manage button is shown before tapping it.
        poll { purchase.findViewById<View>(R.id.manage)?.isShown == true }
        tap(purchase.findViewById(R.id.manage))
        val started = shadowOf(purchase).nextStartedActivityForResult.intent
        // Set after the subscription screen is up and before the manage screen is built, so the
        // manage screen's load of cards is the one refused.
        if (refuseFirstMethodsLoad) backEnd.refuse("api/v1/user-profile/payment-methods", 500)
        val manage = Robolectric.buildActivity(CwsManageSubscriptionActivity::class.java, started).setup().visible().get()
        val methods = manage.findViewById<StatefulPaymentMethodView>(R.id.payment_method_view)
        if (refuseFirstMethodsLoad) {
            val error = methods.findViewById<View>(R.id.error_view)
            poll { error.isShown && textsOf(error).contains(manage.getString(R.string.payment_methods_error)) }
            error.findViewById<View>(R.id.retry_button).performClick()
        }
        // The screen is ready once the chosen method is clickable and shows the subscription's
        // card, 4242.
        poll { methods.chosenMethod.isClickable && "4242" in methods.chosenMethod.header.text }
        return Triple(purchase, started, manage)
    }

    /** Picks the card ending in [digits] in the manage screen's payment-method view. */
    private fun pick(manage: CwsManageSubscriptionActivity, digits: String) {
        val methods = manage.findViewById<StatefulPaymentMethodView>(R.id.payment_method_view)
        // Waits until the chosen method can be clicked, then opens the picker dialog from it.
        poll { methods.chosenMethod.isClickable }
        methods.chosenMethod.performClick()
        val picker = ShadowDialog.getLatestDialog() as PaymentPicker
        // The picker's rows are found by walking its content tree. The first row whose header
        // holds the digits is clicked.
        rowsOf(picker.findViewById<ViewGroup>(android.R.id.content)!!).first { digits in it.header.text }.performClick()
        // Runs the main looper so the work that follows the pick starts before the caller polls.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun consent(): AlertDialog {
        poll { consentOrNull() != null }
        return consentOrNull()!!
    }

    /**
     * Only an AlertDialog that is showing and has a list view counts as the consent. That tells it
     * apart from dialogs without a list.
     */
    private fun consentOrNull() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing && it.listView != null }

    /**
     * Collects payment-method rows in view-tree order. A row's own children are not searched.
     */
    private fun rowsOf(view: View): List<PaymentMethodItemView> = when (view) {
        is PaymentMethodItemView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { rowsOf(view.getChildAt(it)) }
        else -> emptyList()
    }
}
