package com.belvarix.feature.cwc.ui.consume.ui

import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import analytics.AnalyticsTracker
import backend.BackEndStandIn
import com.belvarix.carwash.CarwashPurchaseBundle
import com.belvarix.carwash.LaunchCarwashPurchaseProgressUseCase
import com.belvarix.carwash.api.request.StayInOutChoice
import com.belvarix.carwash.di.CarWashPaymentServiceModule
import com.belvarix.feature.cwc.CarwashConsumeConfirmedAction
import com.belvarix.feature.cwc.ui.commons.ProgressConfig
import com.belvarix.feature.cws.subscription.domain.model.ActiveSubscriptionDetails
import com.belvarix.feature.cws.subscription.remote.model.fromRemote
import com.belvarix.payment.arch.Psp
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import cwsconsume.CwsConsumeArgs
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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

    /** Injects the screen with what the purchase activity's module gives it; the wash progress launch is recorded. */
    class HostActivity : FragmentActivity(), HasAndroidInjector {
        val launched = mutableListOf<CarwashPurchaseBundle>()

        override fun androidInjector() = AndroidInjector<Any> {
            (it as CwsConsumeFragment).apply {
                progressConfig = object : ProgressConfig {
                    override fun setInitCarWashStep() = Unit
                    override fun setNoCarWashStep() = Unit
                    override fun setOffersStep() = Unit
                    override fun setConsumeStep() = Unit
                    override fun setUpsellingOptionsStep() = Unit
                    override fun setUpsellingPurchaseStep() = Unit
                }
                errorPresenter = ae.dialogErrorPresenter(this)
                analyticsLogger = AnalyticsTracker()
                onCwsConsumeConfirmedAction = CarwashConsumeConfirmedAction(
                    object : LaunchCarwashPurchaseProgressUseCase {
                        override fun launch(bundle: CarwashPurchaseBundle) { launched += bundle }
                    }, "DK"
                )
            }
        }
    }

    @Test
    fun theSubscriptionWashIsShownAndConfirmingStartsItPaidThroughTheSubscription() {
        backEnd.put("api/v1/orders/subscriptions/carwash/consumptions/42?deviceLocale=da-DK", """{"siteId": 42, "model": "IN_OUT",
            "activeIndividualSubscription": {"name": "Wash Gold", "program": "P-GOLD", "registrationNumber": "AB 12 345",
            "status": "ACTIVE"}}""")
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val service = CarWashPaymentServiceModule().cwsConsumptionService(activity)
        val details = service.consumptionDetails(42, "da-DK").blockingGet()
        val subscription = ActiveSubscriptionDetails.fromRemote(details.activeSubscriptionDetails!!)!!

        activity.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, CwsConsumeFragment.newInstance(CwsConsumeArgs(subscription, details.model!!, 42), "car_wash_consumption"))
            .commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Wash Gold", activity.findViewById<TextView>(R.id.cws_consume_name).text.toString())
        assertEquals("AB 12 345", activity.findViewById<TextView>(R.id.cws_consume_plates).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cws_consume_stay_in_out).visibility)

        activity.findViewById<RadioButton>(R.id.cws_consume_stay_out).performClick()
        activity.findViewById<View>(R.id.cws_consume_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val bundle = activity.launched.single()
        assertEquals(42L, bundle.station)
        assertEquals("P-GOLD", bundle.articleNo)
        assertEquals(StayInOutChoice.STAY_OUT, bundle.userLocationDuringCarwash)
        assertEquals(Psp.Subscription, bundle.paymentKey?.psp)
    }
}
