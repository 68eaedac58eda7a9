package com.belvarix.cws.manage.ui

import android.os.Looper
import android.view.View
import auth.StandInAuthClient
import backend.BackEndStandIn
import com.belvarix.feature.cws.subscription.android.domain.ActiveSubscriptionDetailsParcelable
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.textsOf
import com.dorronex.android.R
import common.PreferencesStore
import java.time.Duration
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
import subscriptionmodel.SubscriptionCard

/**
 * The manage screen of an active car-wash subscription, opened with its details: it shows them, and stopping the
 * subscription hands the back end's stop page back to the caller (job 4).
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
    fun showsTheSubscriptionAndStoppingItHandsBackTheStopPage() {
        backEnd.put("api/v1/orders/subscriptions/carwash/dashboard", """{"dashboardLink": "https://wash.example/stop"}""")
        val app = RuntimeEnvironment.getApplication()
        PreferencesStore(app).preferredRegion().set("DK")
        ((app as PriretiaApplication).authClient as StandInAuthClient).setSignedIn(true)
        val details = ActiveSubscriptionDetailsParcelable(
            SubscriptionCard("t-1", "visa", 1, 2031, "4242", null), "2031-01-31", "Premium", "P12", "AB12345", "ACTIVE", null
        )

        val activity = Robolectric.buildActivity(
            CwsManageSubscriptionActivity::class.java, CwsManageSubscriptionActivity.createIntent(app, details)
        ).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        val texts = textsOf(activity.findViewById<View>(R.id.manageSubscriptionView))
        assertTrue(texts.toString(), texts.containsAll(listOf("Premium", "AB12345")))

        activity.findViewById<View>(R.id.stop).performClick()
        val end = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertEquals(110, shadowOf(activity).resultCode)
        assertEquals("https://wash.example/stop", shadowOf(activity).resultIntent.getStringExtra("key_url"))
    }
}
