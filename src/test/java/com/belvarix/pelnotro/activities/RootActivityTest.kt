/*
 * Exercises RootActivity's bottom navigation and its choice of onboarding promo. The first test
 * checks that the stations map is the starting section, that the extra section holds a sign-in
 * fragment for a signed-out user, and that the more item opens MoreFragment. The second test, for
 * region SE, launches a new RootActivity for each check. It expects PayWithAppActivity while that
 * counter is above zero, EasyFuelPromoActivity once it is zero, and no promo once both counters
 * are zero.
 */
package com.belvarix.pelnotro.activities

import android.os.Looper
import com.belvarix.onboarding.EasyFuelPromoActivity
import com.belvarix.onboarding.PayWithAppActivity
import com.belvarix.pelnotro.feature.extra.main.ExtraMainFragment
import com.belvarix.pelnotro.feature.extra.signin.ExtraSignInFragment
import com.belvarix.pelnotro.fragments.MoreFragment
import com.belvarix.pelnotro.fragments.StationsMapFragment
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import common.PreferencesStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RootActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun sectionsFollowTheNavigationAndTheClubAsksSignedOutUsersToSignIn() {
        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.rootNavigation)
        // A local function, so that each call reads whatever fragment sits in the content
        // container after the last switch.
        fun section() = activity.supportFragmentManager.findFragmentById(R.id.rootContent)
        assertTrue(section() is StationsMapFragment)

        navigation.selectedItemId = R.id.root_section_extra
        // Fragment transactions are committed through the main looper, so it is idled before the
        // section is read.
        shadowOf(Looper.getMainLooper()).idle()
        val club = section()
        assertTrue(club is ExtraMainFragment)
        // The extra section nests its own fragment in extra_main_container; for a user who is not
        // signed in, that fragment is the sign-in screen.
        assertTrue(club!!.childFragmentManager.findFragmentById(R.id.extra_main_container) is ExtraSignInFragment)

        navigation.selectedItemId = R.id.root_section_more
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(section() is MoreFragment)
    }

    @Test
    fun aSwedishUserSeesThePayWithAppPromoFirstAndTheEasyFuelPromoOnceItsShowingsAreUsedUp() {
        val preferences = PreferencesStore(RuntimeEnvironment.getApplication())
        preferences.preferredRegion().set("SE")
        // Each call sets up a new root screen, so the counters written between calls take effect.
        // It returns null when none of that screen's started intents comes from the onboarding
        // package.
        fun promo() = shadowOf(Robolectric.buildActivity(RootActivity::class.java).setup().get()).let { root ->
            generateSequence { root.nextStartedActivity }.mapNotNull { it.component?.className }.firstOrNull { it.contains("onboarding") }
        }

        assertEquals(PayWithAppActivity::class.java.name, promo())
        preferences.payWithAppCounter().set(0)
        assertEquals(EasyFuelPromoActivity::class.java.name, promo())
        preferences.easyFuelPromoCounter().set(0)
        assertNull(promo())
    }
}
