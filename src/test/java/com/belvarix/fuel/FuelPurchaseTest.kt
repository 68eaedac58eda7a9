/*
 * Runs a FuelPurchase against a back end whose answer the tests set per order path, with an
 * AuthorizedPayment so that the purchase starts where payment is already done. The first test
 * fetches the fuel status and reads back the bundle that FuelPurchasePersistor wrote to app
 * storage. It then rebuilds a purchase from that saved state and checks that storage empties once
 * the order is financed. The second test cancels twice: an answered cancel clears storage, while
 * an unanswered one reports CancelFuelingException through the observer's onCancel and leaves
 * storage intact. The MVVM view then turns that error and an UnlockPumpException into their dialog
 * messages.
 */
package com.belvarix.fuel

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import backend.BackEndStandIn
import com.belvarix.fuel.di.FuelPaymentServiceModule
import com.belvarix.fuel.observer.FuelPurchasePersistor
import com.belvarix.payment.Payment
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.feature.payment.receipt.ReceiptPaymentMethodDictionary
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import io.reactivex.Observable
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
 * Fuelling progress (job 3) as far as it runs without the shared payment pieces: the purchase follows
 * the order's state from the back end, keeps it in the app's fuel purchase storage across a restart,
 * and a cancel request cancels it; a failed cancel shows its message.
 */
@RunWith(RobolectricTestRunner::class)
class FuelPurchaseTest {

    /**
     * Runs after every test so that the next test's application does not reuse the Picasso or
     * WorkManager instances from this one.
     */
    @After
    fun tearDown() = releaseProcessState()

    /**
     * A getter rather than a stored value, so each access returns the application that Robolectric
     * made for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as PriretiaApplication

    /**
     * Builds the purchase over the real payment service from the DI module. A non-null state is
     * assigned after construction, which is how a purchase is restored; null leaves the fresh
     * purchase built from the payment.
     */
    private fun purchase(processId: String, state: String? = null): FuelPurchase {
        val service = FuelPaymentServiceModule().paymentService(app)
        return FuelPurchase(service, AuthorizedPayment(processId)).apply { state?.let { this.state = it } }
    }

    @Test
    fun fuellingFollowsTheOrderStateFromTheBackEndAndSurvivesARestartThroughItsStorage() {
        val storage = app.fuelPurchaseStorage
        // The order answers as in use at pump 3, which fetchFuelStatus turns into
        // Status.Service.InUse with pumpId 3.
        backEnd.put("api/v1/orders/fuel/P1", """{"id": "P1", "status": "SERVICE_IN_USE", "pumpId": 3}""")
        val bundle = FuelPurchaseBundle("DK", 42L, 3, null, null)
        // The persistor observer is what writes the purchase's state into storage; without it,
        // storage.read() below would have nothing to parse.
        val first = purchase("P1").apply { observers().add(FuelPurchasePersistor(storage, bundle)) }

        first.fetchFuelStatus()
        // The cast to InUse means that any other status fails with ClassCastException rather than
        // with an assertion message.
        assertEquals(3, (first.status as FuelPurchase.Status.Service.InUse).pumpId)

        // Restart: the stored bundle carries the purchase's state, as the progress screen's module reads it.
        val stored = FuelPurchasePersistor.mapper.readValue(storage.read(), FuelPurchaseBundle::class.java)
        // Only the saved state string is passed, so the progress and pump checked next come from
        // that state and not from a new fetch.
        val resumed = purchase("P1", stored.state)
        assertEquals(FuelPurchase.Progress.STATUS_FETCHED, resumed.progress)
        assertEquals(3, (resumed.status as FuelPurchase.Status.Service.InUse).pumpId)

        // The same path now answers financed with a receipt, so the next fetch replaces InUse with
        // Financed and a litres value of 31.5.
        backEnd.put("api/v1/orders/fuel/P1", """{"id": "P1", "status": "SERVICE_FINANCED",
            "receipt": {"orderId": "P1", "litres": "31.5", "totalAmountAfterDiscount": "210.50", "currency": "DKK"}}""")
        // A new persistor over the same storage and the stored bundle, because the one added to
        // the first purchase does not observe this one.
        resumed.observers().add(FuelPurchasePersistor(storage, stored))
        resumed.fetchFuelStatus()
        assertEquals(31.5f, (resumed.status as FuelPurchase.Status.Service.Financed).receipt!!.getLitresValue())
        // A financed order is finished, so its persistor has removed the entry and a restart would
        // not resume it.
        assertNull(storage.read())
    }

    @Test
    fun anAnsweredCancelEndsThePurchaseWhileAFailedOneKeepsItStoredAndShowsWhyOnScreen() {
        val storage = app.fuelPurchaseStorage
        // Only P2's cancel path gets an answer; P3 gets none, which is what makes its cancel fail
        // below.
        backEnd.answerQuery("api/v1/orders/fuel/P2/cancel-order", """{"id": "P2", "status": "CANCELLED"}""")
        // Storage is filled first, so the null read after the cancel shows that the persistor
        // cleared the entry rather than never writing one.
        storage.write("{}")
        val cancelled = purchase("P2").apply { observers().add(FuelPurchasePersistor(storage, FuelPurchaseBundle("DK", 1L, 1, null, null))) }
        cancelled.cancelFueling()
        assertTrue(cancelled.status is FuelPurchase.Status.Service.Cancelled)
        assertNull(storage.read())

        // No answer the app can read for P3: the cancel fails and the purchase stays resumable.
        storage.write("{}")
        // Written from inside the observer's onError, so it is a local var that the anonymous
        // handler captures.
        var cancelError: Throwable? = null
        val failed = purchase("P3").apply {
            observers().add(FuelPurchasePersistor(storage, FuelPurchaseBundle("DK", 1L, 1, null, null)))
            // The Adapter lets the test override only onCancel; onEvent does nothing because only
            // the failure path is checked.
            observers().add(object : FuelPurchase.Observer.Adapter() {
                override val onCancel = object : com.belvarix.payment.EventHandler<FuelPurchase> {
                    override fun onEvent(source: FuelPurchase) = Unit
                    override fun onError(source: FuelPurchase, error: Throwable) { cancelError = error }
                }
            })
        }
        failed.cancelFueling()
        // Copied into a val because a var captured and written by a lambda cannot be smart cast
        // after the is-check.
        val error = cancelError
        assertTrue(error is CancelFuelingException)
        // The failed cancel leaves the placeholder bundle untouched, so the purchase could still
        // be resumed.
        assertEquals("{}", storage.read())

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        mvvmView(activity).handleServiceError(error as Exception)
        // Idling the main looper runs anything the view queued, so the dialog exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.payment_error_cancel_message),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())

        // A second error on the same view shows a second dialog, now the latest, carrying the
        // unlock-pump message.
        mvvmView(activity).handleServiceError(UnlockPumpException())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.payment_error_unlock_pump_message),
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    /**
     * Only the activity and the progress view matter here. FuelPurchaseActivity is only
     * constructed, never launched, and the other collaborators do nothing: up navigation ignores
     * visibility, the event stream never emits, and no payment method has a resource id.
     */
    private fun mvvmView(activity: AppCompatActivity) = FuelPurchaseProgressView.MvvmView(
        activity, FuelPurchaseProgressView(activity), FuelStepViewWrapper(FuelPurchaseActivity()),
        object : UpNavigationVisibilityUseCase { override fun invoke(visible: Boolean) = Unit },
        Observable.never(),
        object : ReceiptPaymentMethodDictionary { override fun getPaymentMethodResId(paymentMethod: String): Int? = null }
    )

    /** A payment already authorised at the back end under [processId]; its state is that id. */
    private class AuthorizedPayment(processId: String) : Payment {
        // An insertion-ordered set that observers() returns as it is, so added observers stay
        // registered, but nothing in this class ever notifies them.
        private val observers = LinkedHashSet<Payment.Observer>()
        override var state: String? = processId
        // Derived from state on every read, so processId and state never differ.
        override val processId: String? get() = state
        override val busy = false
        // Progress and status are fixed at VERIFIED and AUTHORIZED, and the lifecycle calls below
        // do nothing, so the payment never moves.
        override val progress: Payment.Progress? = Payment.Progress.VERIFIED
        override val status: Payment.Status? = Payment.Status.AUTHORIZED
        override fun observers() = observers
        override fun init() = Unit
        override fun createOrder() = Unit
        override fun authorize() = Unit
        override fun verify() = Unit
    }

    companion object {
        /**
         * A single instance in the companion, because the start and stop hooks are static and run
         * once for the whole class.
         */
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
