package com.belvarix.feature.cwc.ui.consume.ui

import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import backend.BackEndStandIn
import com.belvarix.carwash.CarwashPurchaseActivity
import com.belvarix.carwash.CarwashPurchaseBundle
import com.belvarix.pelnotro.releaseProcessState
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
    fun theSubscriptionWashIsShownAndConfirmingOrdersItPaidThroughTheSubscription() {
        backEnd.put("api/v1/orders/subscriptions/carwash/consumptions/42", """{"siteId": 42, "model": "IN_OUT",
            "activeIndividualSubscription": {"name": "Wash Gold", "program": "P-GOLD", "registrationNumber": "AB 12 345",
            "status": "ACTIVE"}}""")
        val activity = Robolectric.buildActivity(CarwashPurchaseActivity::class.java, CarwashPurchaseActivity.getStartActivityIntent(
            RuntimeEnvironment.getApplication(), CarwashPurchaseBundle("SE", 42L, null, null, null, null))).setup().visible().get()
        fun shown(id: Int) = activity.findViewById<View?>(id)?.isShown == true
        repeat(50) { if (!shown(R.id.cws_consume_name)) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) } }

        assertEquals("Wash Gold", activity.findViewById<TextView>(R.id.cws_consume_name).text.toString())
        assertEquals("AB 12 345", activity.findViewById<TextView>(R.id.cws_consume_plates).text.toString())
        assertTrue(shown(R.id.cws_consume_stay_in_out))

        activity.findViewById<RadioButton>(R.id.cws_consume_stay_out).performClick()
        activity.findViewById<View>(R.id.cws_consume_confirm).performClick()
        repeat(50) { if (backEnd.get("api/v1/orders/carwash/create") == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) } }

        val order = backEnd.get("api/v1/orders/carwash/create")!!
        assertTrue(order, "P-GOLD" in order && "42" in order)
    }
}
