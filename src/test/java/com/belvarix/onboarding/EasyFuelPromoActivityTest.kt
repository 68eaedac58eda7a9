/*
 * Checks that, for region DK with promo showings left, launching RootActivity starts
 * EasyFuelPromoActivity. Pressing the promo's get-app button then zeroes the counter, starts
 * RootActivity and keeps a later RootActivity from opening any onboarding screen. Preferences go
 * through a new PreferencesStore on each access, so values that the activities wrote are read
 * back.
 */
package com.belvarix.onboarding

import android.view.View
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import common.PreferencesStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EasyFuelPromoActivityTest {

    private val preferences get() = PreferencesStore(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun aDanishUsersMainScreenOpensThePromoWhoseStartEndsItAndOpensTheStationsMap() {
        preferences.preferredRegion().set("DK")
        preferences.easyFuelPromoCounter().set(3)
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        // The root screen may start other activities first, so started intents are drained until
        // one from the onboarding package appears; first() fails the test if none does.
        val promoIntent = generateSequence { shadowOf(root).nextStartedActivity }
            .first { it.component?.className.orEmpty().contains("onboarding") }
        assertEquals(EasyFuelPromoActivity::class.java.name, promoIntent.component!!.className)

        val promo = Robolectric.buildActivity(EasyFuelPromoActivity::class.java, promoIntent).setup().get()
        promo.findViewById<View>(R.id.get_app_button).performClick()

        assertEquals(0, preferences.easyFuelPromoCounter().get())
        assertEquals(RootActivity::class.java.name, shadowOf(promo).nextStartedActivity.component!!.className)
        val again = shadowOf(Robolectric.buildActivity(RootActivity::class.java).setup().get())
        // firstOrNull over the drained intents gives null when no onboarding screen was started,
        // which is what the assertion expects.
        assertNull(generateSequence { again.nextStartedActivity }.firstOrNull { it.component?.className.orEmpty().contains("onboarding") })
    }
}
