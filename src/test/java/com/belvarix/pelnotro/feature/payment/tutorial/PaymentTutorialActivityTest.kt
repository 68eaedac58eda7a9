/*
 * Drives the stations tab of RootActivity in region SE to check which payment tutorials it starts.
 * For a signed-out user it starts the plain tutorial only, the fiscal-country tutorial only
 * appears after sign-in, and neither starts on a later launch. startedBy lets background work
 * settle and then drains every intent the root activity has started so far. Each tutorial is then
 * built from its captured intent to check its buttons. The empty lists served by backEnd give the
 * tab an answer for each stations request without any data.
 */
package com.belvarix.pelnotro.feature.payment.tutorial

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import auth.StandInAuthClient
import backend.BackEndStandIn
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.feature.payment.cards.PaymentCardsActivity
import com.belvarix.pelnotro.feature.payment.tutorial.fiscal.FiscalCountryPaymentTutorialActivity
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.textsOf
import com.dorronex.android.R
import common.PreferencesStore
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
class PaymentTutorialActivityTest {

    companion object {
        private lateinit var backEnd: BackEndStandIn

        @BeforeClass @JvmStatic
        fun startBackEnd() {
            backEnd = BackEndStandIn().start()
            // These three empty answers cover the feature groups, the English feature list and the
            // station list for SE.
            backEnd.put("api/v1/stations/features/groups/SE", "[]")
            backEnd.put("api/v1/stations/features/en", "[]")
            backEnd.put("api/v1/stations/SE", "[]")
        }

        @AfterClass @JvmStatic
        fun stopBackEnd() = backEnd.shutdown()
    }

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun theStationsTabOpensBothTutorialsOnceAndTheFiscalOneLeadsToTheCards() {
        PreferencesStore(RuntimeEnvironment.getApplication()).preferredRegion().set("SE")
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        // While signed out, the plain tutorial must be among the started intents and the fiscal
        // one must not.
        val signedOut = startedBy(root)
        val tutorial = signedOut.first { it.component?.className == PaymentTutorialActivity::class.java.name }
        assertTrue(signedOut.none { it.component?.className == FiscalCountryPaymentTutorialActivity::class.java.name })
        ((RuntimeEnvironment.getApplication() as PriretiaApplication).authClient as StandInAuthClient).setSignedIn(true)
        // The first drain already emptied the queue, so this second drain holds only what
        // RootActivity started after the auth client reported signed in, which must include the
        // fiscal-country tutorial.
        val fiscal = startedBy(root).first { it.component?.className == FiscalCountryPaymentTutorialActivity::class.java.name }

        val steps = Robolectric.buildActivity(PaymentTutorialActivity::class.java, tutorial).setup().get()
        assertTrue(steps.getString(R.string.payment_tutorial_add_card) in textsOf(steps.window.decorView))
        // OK on the plain tutorial only has to close it.
        steps.findViewById<View>(R.id.ok_button).performClick()
        assertTrue(steps.isFinishing)

        val fiscalTutorial = Robolectric.buildActivity(FiscalCountryPaymentTutorialActivity::class.java, fiscal).setup().get()
        // Add should start the card list and close the fiscal tutorial; idling lets the click's
        // posted work run before the started intent is read.
        fiscalTutorial.findViewById<View>(R.id.add_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PaymentCardsActivity::class.java.name, shadowOf(fiscalTutorial).nextStartedActivity.component!!.className)
        assertTrue(fiscalTutorial.isFinishing)

        // A fresh RootActivity in the same test must start nothing whose class name contains
        // Tutorial, so each tutorial is shown only once and that fact outlives the first activity.
        val again = startedBy(Robolectric.buildActivity(RootActivity::class.java).setup().get())
        assertTrue(again.none { it.component?.className.orEmpty().contains("Tutorial") })
    }

    /**
     * Runs ten rounds of main-looper idle plus a 50 ms sleep so background loads can post back,
     * then pulls intents until nextStartedActivity gives null. generateSequence stops at the first
     * null, so each call empties the queue and a later call sees only newer starts.
     */
    private fun startedBy(root: RootActivity): List<Intent> {
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return generateSequence { shadowOf(root).nextStartedActivity }.toList()
    }

}
