/*
 * Checks the receipt path of a financed fuel order from start to end. backEnd serves the order
 * JSON, and FuelPurchase fetches it through the payment service that FuelPaymentServiceModule
 * builds on the host activity. receiptOf and mapToPathwayData then turn the fetched status into
 * receipt data, which ReceiptFragment renders inside ReceiptHostActivity. FinancedPayment supplies
 * a fixed, authorized payment whose processId gives the fetch its order id. The shared backEnd
 * starts once before the class and stops after it, while releaseProcessState runs after every
 * test.
 */
package com.belvarix.pelnotro.feature.payment.receipt

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import backend.BackEndStandIn
import com.belvarix.fuel.FuelPurchase
import com.belvarix.fuel.di.FuelPaymentServiceModule
import com.belvarix.payment.Payment
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import fuelpurchase.receiptOf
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
import receipts.mapToPathwayData
import resources.ResourceProvider

/**
 * The receipt of a finished fuel order (job 4): the back end's receipt of the financed order, shown
 * by the receipt screen with its litres, prices and discount; Done tells the host to close.
 */
@RunWith(RobolectricTestRunner::class)
class FuelReceiptTest {

    /**
     * Process state is released after each test, but backEnd stays up until stopBackEnd runs after
     * the last test of the class.
     */
    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun aFinancedOrderShowsItsReceiptWithLitresPriceAndDiscount() {
        // The path ends in R1, the same id FinancedPayment reports as processId, so the status
        // fetch lands on this body. The amounts are strings, and the screen checks below expect
        // them unchanged with the currency appended, for example 220.50 shown as 220.50 DKK.
        backEnd.put("api/v1/orders/fuel/R1", """{"id": "R1", "status": "SERVICE_FINANCED", "receipt": {"orderId": "R1",
            "litres": "31.5", "totalAmountBeforeDiscount": "220.50", "discountAmount": "10.00",
            "totalAmountAfterDiscount": "210.50", "vatAmount": "42.10", "currency": "DKK", "productDisplayName": "Diesel"}}""")
        val host = Robolectric.buildActivity(ReceiptHostActivity::class.java).setup().get()
        // The payment service is built by the module from the host activity, so fetchFuelStatus
        // goes through that service to backEnd.
        val purchase = FuelPurchase(FuelPaymentServiceModule().paymentService(host), FinancedPayment("R1"))
        purchase.fetchFuelStatus()

        // receiptOf gives null when the status holds no receipt, and the !! then fails the test
        // there. The dictionary returns no resource id for any payment method.
        val receipt = purchase.status.receiptOf()!!.mapToPathwayData(ResourceProvider(host), object : ReceiptPaymentMethodDictionary {
            override fun getPaymentMethodResId(paymentMethod: String): Int? = null
        })
        host.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, ReceiptFragment.newInstance(receipt, "R1"), ReceiptFragment.tag).commitNow()
        // commitNow attaches the fragment synchronously; idling the main looper then runs posted
        // work so the views hold their text before they are read.
        shadowOf(Looper.getMainLooper()).idle()

        fun text(id: Int) = host.findViewById<TextView>(id).text.toString()
        assertEquals("Diesel", text(R.id.receipt_product))
        // The expected litres text is formatted through the app's own string with 31.5f, so the
        // check follows that string's wording and number formatting.
        assertEquals(host.getString(R.string.payment_receipt_fuel_litres, 31.5f), text(R.id.receipt_units))
        assertEquals("220.50 DKK", text(R.id.receipt_price_before_discount))
        assertEquals("10.00 DKK", text(R.id.receipt_discount))
        assertEquals("210.50 DKK", text(R.id.receipt_total))

        // Done must reach the host through OnReceiptCloseListener, because closed only turns true
        // inside onReceiptClose.
        host.findViewById<TextView>(R.id.receipt_done).performClick()
        assertTrue(host.closed)
    }

    class ReceiptHostActivity : AppCompatActivity(), OnReceiptCloseListener {
        var closed = false
        override fun onReceiptClose() {
            closed = true
        }
    }

    /** A payment the back end has financed under [processId]. */
    private class FinancedPayment(override val processId: String?) : Payment {
        private val observers = LinkedHashSet<Payment.Observer>()
        override var state: String? = processId
        override val busy = false
        /**
         * Progress VERIFIED and status AUTHORIZED present the payment as already authorized, and
         * the step methods below do nothing when called.
         */
        override val progress: Payment.Progress? = Payment.Progress.VERIFIED
        override val status: Payment.Status? = Payment.Status.AUTHORIZED
        override fun observers() = observers
        override fun init() = Unit
        override fun createOrder() = Unit
        override fun authorize() = Unit
        override fun verify() = Unit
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
