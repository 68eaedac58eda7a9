/*
 * Checks that the tiers widget on AboutBenefitActivity, switched on through the feature provider,
 * shows the dashboard's tiers title and opens TiersInfoActivity. That screen should then list
 * every level's title and content. The back end is shared by the class, and await polls the main
 * looper until the screens have loaded.
 */
package com.belvarix.pelnotro.feature.extra.extraclub.list.tiers.info

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackEndStandIn
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.feature.extra.aboutbenefit.AboutBenefitActivity
import com.belvarix.pelnotro.models.Benefit
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.textsOf
import com.dorronex.android.R
import features.StandInFeatureProvider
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
class TiersInfoActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    /**
     * Runs the queued main-looper tasks and returns the first non-null read. It tries up to 50
     * times at 100 ms; after that it returns one last read, which may be null.
     */
    private fun <T> await(read: () -> T?): T? {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(100)
        }
        return read()
    }

    @Test
    fun tiersWidgetOfABenefitOpensTheTiersOfTheDashboard() {
        // The dashboard has only a tiers section, with three levels that each carry content text.
        backEnd.put("api/v1/res/memberdatafull", """{"tiers": {"levels_title": "Club levels",
            "profile": {"currentLevel": 2, "currentLitres": 640.0, "parachute": false, "messages": []},
            "levels": [{"level": 1, "title": "Bronze", "content": "From the first litre"},
                       {"level": 2, "title": "Silver", "content": "From 500 litres"},
                       {"level": 3, "title": "Gold", "content": "From 1500 litres"}]}}""")
        val app = RuntimeEnvironment.getApplication() as PriretiaApplication
        (app.featureProvider as StandInFeatureProvider).enable("extra_tiers_widget")
        val benefit = Robolectric.buildActivity(AboutBenefitActivity::class.java,
            AboutBenefitActivity.createBenefitIntent(app, Benefit(1, 5, 2, "Wash card", "Every fifth wash", null, null)))
            .setup().get()

        val widget = benefit.findViewById<View>(R.id.about_benefit_tiers)
        assertEquals("Club levels", await {
            // ifEmpty turns a title that has not loaded yet into null, so await keeps polling
            // until "Club levels" arrives.
            benefit.findViewById<TextView>(R.id.about_benefit_tiers_title).text.toString().ifEmpty { null } })
        widget.performClick()
        val intent = shadowOf(benefit).nextStartedActivity
        assertEquals(TiersInfoActivity::class.java.name, intent.component!!.className)

        // Robolectric records the started intent but does not launch it, so the tiers screen is
        // built from that intent by hand.
        val tiers = Robolectric.buildActivity(TiersInfoActivity::class.java, intent).setup().get()
        // Waiting for "Gold", the last level, makes sure every level has been drawn before the
        // full check.
        val shown = await { textsOf(tiers.window.decorView).takeIf { it.contains("Gold") } }
        assertTrue(shown.toString(), shown!!.containsAll(listOf("Bronze", "From the first litre", "Silver",
            "From 500 litres", "Gold", "From 1500 litres")))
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
        fun stopBackEnd() = backEnd.shutdown()
    }
}
