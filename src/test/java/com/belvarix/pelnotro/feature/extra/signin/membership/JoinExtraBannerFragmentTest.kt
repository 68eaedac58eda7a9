/*
 * Checks that a signed-in user whom the back end reports as having no membership sees
 * JoinExtraBannerFragment in the extra tab, and that its join button starts AppSunsetActivity.
 * backEnd is started once for the whole class and shut down after it. The test answers the
 * membership path on backEnd, signs in through the application's StandInAuthClient, opens
 * RootActivity and switches tabs. The banner can only appear after the membership answer arrives,
 * so the test polls the nested fragment before it clicks.
 */
package com.belvarix.pelnotro.feature.extra.signin.membership

import android.os.Looper
import android.widget.Button
import androidx.fragment.app.Fragment
import auth.StandInAuthClient
import backend.BackEndStandIn
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.feature.sunset.AppSunsetActivity
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JoinExtraBannerFragmentTest {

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
    fun aSignedInNonMemberGetsTheJoinBannerWhoseButtonOpensTheSunsetScreen() {
        backEnd.put("api/v1/user-profile/verify-membership", """{"hasMembership": false}""")
        ((RuntimeEnvironment.getApplication() as PriretiaApplication).authClient as StandInAuthClient).setSignedIn(true)
        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.rootNavigation).selectedItemId = R.id.root_section_extra
        // The extra tab's screen sits in a child fragment manager: the fragment in rootContent
        // holds extra_main_container. The !! throws if rootContent has no fragment.
        fun clubScreen(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.rootContent)!!
            .childFragmentManager.findFragmentById(R.id.extra_main_container)
        // Up to 50 rounds of running the queued main-looper tasks and sleeping 100 ms give the
        // membership request about five seconds to be answered.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (clubScreen() is JoinExtraBannerFragment) return@repeat
            Thread.sleep(100)
        }

        val banner = clubScreen() as JoinExtraBannerFragment
        banner.requireView().findViewById<Button>(R.id.joinButton).performClick()
        assertEquals(AppSunsetActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
