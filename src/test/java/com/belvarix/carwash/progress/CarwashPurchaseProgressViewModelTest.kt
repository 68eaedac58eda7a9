/*
 * Builds a CarwashPurchaseProgressViewModel over a real CarwashPurchase whose payment reaches the
 * back end through Retrofit. Each test calls start and then run, and polls until the awaited state
 * arrives. Tests answer the order's paths for their own process id and record the step states and
 * authorization errors in shared lists. They then assert on those lists and on the payment's
 * status.
 */
package com.belvarix.carwash.progress

import adapter.CarWashPaymentAdapter
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.belvarix.feature.cwc.payment.CwsConsumptionPayment
import com.dorronex.android.R
import com.dorronex.commons.dialog.ActionDialogFragment
import android.app.Activity
import android.content.Intent
import android.os.Looper
import backend.BackEndStandIn
import com.adyen.checkout.threeds.Card3DS2Authenticator
import com.belvarix.carwash.CarwashPurchase
import com.belvarix.carwash.api.CarWashPaymentService
import com.belvarix.carwash.api.request.StayInOutChoice
import com.belvarix.carwash.getCarwashPaymentReceiptUrl
import com.belvarix.carwash.progress.observer.CarWashPurchaseErrorTracker
import com.belvarix.carwash.progress.observer.CarWashPurchaseErrorTrackerFactory
import com.belvarix.carwash.progress.observer.CarwashPurchaseLogger
import com.belvarix.carwash.progress.observer.CarwashPurchaseRunner
import com.belvarix.carwash.progress.observer.CarwashPurchaseTracker
import com.belvarix.payment.CarwashCreateOrderBroker
import com.belvarix.payment.CarwashOrderParams
import com.belvarix.payment.CarwashVerifyOrderBroker
import com.belvarix.payment.Payment
import com.belvarix.payment.adyen.AdyenAuthorizer
import com.belvarix.payment.adyen.AdyenCreditCardPayment
import com.belvarix.pelnotro.feature.payment.strategies.adyen.Card3DS1Authenticator
import com.belvarix.pelnotro.releaseProcessState
import com.lanriria.rx.error.ErrorHandler
import com.lanriria.rx.error.ExceptionHandler
import paymenterrors.ExpiredCardException
import com.priretia.payment.util.ActivityResultHelper
import io.reactivex.schedulers.Schedulers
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
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/** A car-wash purchase paid by a stored card, joined as CarwashPurchaseProgressModule joins it, against the back end. */
@RunWith(RobolectricTestRunner::class)
class CarwashPurchaseProgressViewModelTest {

    companion object {
        private lateinit var backEnd: BackEndStandIn

        @BeforeClass @JvmStatic
        fun startBackEnd() {
            // start() returns the back end, which is kept for every test of the class and shut
            // down after them.
            backEnd = BackEndStandIn().start()
        }

        @AfterClass @JvmStatic
        fun stopBackEnd() = backEnd.shutdown()
    }

    /**
     * Copy-on-write lists, because the purchase may add entries from its runner's thread while
     * poll reads them on the test thread.
     */
    private val states = CopyOnWriteArrayList<CarWashStepState>()
    /**
     * Filled by the first ErrorHandler passed to CarWashPurchaseErrorTracker in purchase.
     */
    private val authorizationErrors = CopyOnWriteArrayList<Exception>()

    @After
    fun tearDown() {
        Card3DS2Authenticator.nextFingerprint = null
        releaseProcessState()
    }

    @Test
    fun theCardOrderIsCreatedAndTheProvidersDeclinedAuthenticationEndsThePurchase() {
        // Create asks for a fingerprint, but nextFingerprint stays null and authenticate is never
        // answered. The purchase must end before PaymentStarted.
        backEnd.answerQuery("api/v1/orders/carwash/create",
            """{"id": "p-7", "authentication": {"fingerprintToken": "fp-token"}}""")
        val (purchase, viewModel) = purchase(station = 17, articleNo = "A-3")
        var poppedBack = false
        // The pop-back command is the signal that the purchase has ended.
        viewModel.popBackStackCommand.subscribe { poppedBack = true }

        viewModel.run()
        poll { poppedBack }

        // The process id is the create answer's id.
        assertEquals("p-7", purchase.processId)
        assertTrue(states.any { it is CarWashStepState.Created })
        assertEquals(Payment.Status.ERROR, purchase.payment.status)
        assertTrue(states.none { it is CarWashStepState.PaymentStarted })
    }

    @Test
    fun anAuthorisedOrderFollowsTheWashStepsToTheCompletedStateWithItsReceipt() {
        // Create answers without authentication, so verify-reserved is the only other call
        // answered.
        backEnd.answerQuery("api/v1/orders/carwash/create", """{"id": "p-8"}""")
        backEnd.answerQuery("api/v1/orders/carwash/p-8/verify-reserved", """{"status": "AUTHORIZED"}""")
        backEnd.put("api/v1/orders/carwash/p-8", """{"id": "p-8", "status": "SERVICE_IN_USE", "remainingTime": 240}""")
        val (_, viewModel) = purchase(station = 18, articleNo = "A-5")
        val receipts = CopyOnWriteArrayList<CarWashReceiptUiData>()
        viewModel.onPurchaseFinishedSuccesfullyWithSummary.subscribe { receipts.add(it) }

        viewModel.run()
        poll { states.any { it is CarWashStepState.InUse } }
        // remainingSeconds comes from the status answer's remainingTime, here 240.
        assertEquals(240, (states.last { it is CarWashStepState.InUse } as CarWashStepState.InUse).remainingSeconds)
        assertTrue(states.any { it is CarWashStepState.Authorized })

        // Switching the status answer to completed, with a receipt, lets the next fetch finish the
        // wash.
        backEnd.put("api/v1/orders/carwash/p-8", """{"id": "p-8", "status": "SERVICE_COMPLETED",
            "receipt": {"id": "r-8", "product": "Premium wash", "totalAmount": "45.00", "currency": "DKK"}}""")
        poll { receipts.isNotEmpty() }

        assertTrue(states.last() is CarWashStepState.Completed)
        val receipt = receipts.single()
        // Process id, receipt id, product and currency are checked together against the answer.
        assertEquals(listOf("p-8", "r-8", "Premium wash", "DKK"),
            listOf(receipt.processId, receipt.receipt.id, receipt.receipt.product, receipt.receipt.currency))
        assertTrue(receipt.success)
        // The receipt URL is derived from the process id alone.
        assertTrue(getCarwashPaymentReceiptUrl(receipt.processId).endsWith("api/v1/orders/carwash/p-8/generate-receipt"))
    }

    @Test
    fun aFingerprintTheProviderGivesIsSentToTheBackEndWhoseAnswerLetsThePaymentGoOnToVerification() {
        // A fingerprint is set this time, so the purchase sends it to authenticate. Its null
        // authentication leads on to verify-reserved.
        Card3DS2Authenticator.nextFingerprint = "fp-from-device"
        backEnd.answerQuery("api/v1/orders/carwash/create",
            """{"id": "p-10", "authentication": {"fingerprintToken": "fp-token"}}""")
        backEnd.answerQuery("api/v1/orders/carwash/p-10/authenticate", """{"authentication": null}""")
        backEnd.answerQuery("api/v1/orders/carwash/p-10/verify-reserved", """{"status": "AUTHORIZED"}""")
        backEnd.put("api/v1/orders/carwash/p-10", """{"id": "p-10", "status": "SERVICE_IN_USE"}""")
        val (purchase, viewModel) = purchase(station = 20, articleNo = "A-2")

        viewModel.run()
        poll { states.any { it is CarWashStepState.InUse } }

        assertTrue(states.any { it is CarWashStepState.Authorized })
        assertEquals(Payment.Status.AUTHORIZED, purchase.payment.status)
    }

    @Test
    fun aVerificationDeclinedForAnExpiredCardReachesTheAuthorisationErrorHandlerAsThatError() {
        backEnd.answerQuery("api/v1/orders/carwash/create", """{"id": "p-9"}""")
        // An UNAUTHORIZED verification with reason EXPIRED_CARD must reach the handler as
        // ExpiredCardException.
        backEnd.answerQuery("api/v1/orders/carwash/p-9/verify-reserved", """{"status": "UNAUTHORIZED", "reason": "EXPIRED_CARD"}""")
        val (purchase, viewModel) = purchase(station = 19, articleNo = "A-1")
        var poppedBack = false
        viewModel.popBackStackCommand.subscribe { poppedBack = true }

        viewModel.run()
        // Waits for both the end of the purchase and the error, in whatever order they come.
        poll { poppedBack && authorizationErrors.isNotEmpty() }

        assertTrue(authorizationErrors.single() is ExpiredCardException)
        assertEquals(Payment.Status.ERROR, purchase.payment.status)
        // The payment had started, so the decline came at verification and not before.
        assertTrue(states.any { it is CarWashStepState.PaymentStarted })
        assertTrue(states.none { it is CarWashStepState.Authorized })
    }

    @Test
    fun aSubscriptionWashRefusedForWantOfAnActiveSubscriptionShowsTheCwsHandlersMessage() {
        // Same decline path, but the reason concerns the subscription and the payment is a
        // CwsConsumptionPayment.
        backEnd.answerQuery("api/v1/orders/carwash/create", """{"id": "p-11"}""")
        backEnd.answerQuery("api/v1/orders/carwash/p-11/verify-reserved",
            """{"status": "UNAUTHORIZED", "reason": "SUBSCRIPTION_USAGE_NO_ACTIVE_SUBSCRIPTION"}""")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        // commitNow attaches the fragment synchronously, before the error tracker is created from
        // it.
        activity.supportFragmentManager.beginTransaction().add(fragment, "progress").commitNow()
        val module = CarwashPurchaseProgressModule()
        val api = api()
        // Article A-4 at site 21, staying in, with the last request field null.
        val payment = CwsConsumptionPayment(CwsConsumptionPayment.Request("A-4", 21, StayInOutChoice.STAY_IN, null),
            module.cwsOrderCreator("device-1", api), module.cwsOrderVerifier(api))
        // The runner and scheduler come from the module, and the only observer is the factory-made
        // error tracker.
        val viewModel = CarwashPurchaseProgressViewModel(CarwashPurchase(api, payment),
            module.purchaseRunner(module.scheduler()), CarwashPurchaseTracker(), setOf(CarWashPurchaseErrorTrackerFactory(fragment).create()))
        // start() precedes run() here, as in purchase().
        viewModel.start()

        viewModel.run()
        // The message dialog is found by the ActionDialogFragment class name, used as its tag.
        poll { activity.supportFragmentManager.findFragmentByTag(ActionDialogFragment::class.java.name) != null }

        val dialog = (activity.supportFragmentManager
            .findFragmentByTag(ActionDialogFragment::class.java.name) as DialogFragment).requireDialog()
        assertEquals(activity.getString(R.string.cws_wash_no_active_subscription_message),
            dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }

    private fun purchase(station: Long, articleNo: String): Pair<CarwashPurchase, CarwashPurchaseProgressViewModel> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val api = api()
        // A 3DS1 authenticator with a fixed ACS URL that does nothing when asked to authenticate.
        val threeDS1 = object : Card3DS1Authenticator {
            override fun getAcsUrl() = "app://3ds1"
            override fun startAuthentication(intent: Intent) = Unit
        }
        // The create broker sends station, article, NO_CHOICE and a mobile user; card-token-1 is
        // the card charged.
        val payment = AdyenCreditCardPayment(
            CarwashCreateOrderBroker(api, CarwashOrderParams(station, articleNo, StayInOutChoice.NO_CHOICE, "mobileUser")),
            CarwashVerifyOrderBroker(api),
            "device-1",
            threeDS1.getAcsUrl(),
            "card-token-1",
            AdyenAuthorizer(CarWashPaymentAdapter(api), threeDS1, Card3DS2Authenticator(activity), activity, ActivityResultHelper())
        )
        val purchase = CarwashPurchase(api, payment)
        val viewModel = CarwashPurchaseProgressViewModel(
            purchase,
            CarwashPurchaseRunner(Schedulers.from(Executors.newSingleThreadExecutor())),
            CarwashPurchaseTracker(),
            setOf(CarwashPurchaseLogger(), CarWashPurchaseErrorTracker(
                ExceptionHandler { false },
                object : ErrorHandler { override fun invoke(exception: Exception) { authorizationErrors.add(exception) } },
                object : ErrorHandler { override fun invoke(exception: Exception) = Unit },
                object : ErrorHandler { override fun invoke(exception: Exception) = Unit }))
        )
        // Subscribed before start() and run(), so states from the first step on are recorded.
        viewModel.stepState.subscribe { states.add(it) }
        viewModel.start()
        return purchase to viewModel
    }

    /**
     * The base URL joins a system property with api/v1/, so the property must end with a slash for
     * the paths to resolve under it.
     */
    private fun api() = CarWashPaymentService.create(Retrofit.Builder()
        .baseUrl(System.getProperty("priretia.api.url") + "api/v1/")
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create()))

    private fun poll(condition: () -> Boolean) {
        // The deadline is 15 000 ms. With 20 ms sleeps that allows roughly 750 checks before check
        // throws IllegalStateException.
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            // Idling the main looper runs work posted to the main thread, which some conditions
            // wait on.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
