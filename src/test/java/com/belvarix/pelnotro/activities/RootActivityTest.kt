package com.belvarix.pelnotro.activities

import android.os.Looper
import com.belvarix.pelnotro.feature.extra.main.ExtraMainFragment
import com.belvarix.pelnotro.feature.extra.signin.ExtraSignInFragment
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RootActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun clubTabShowsSignInWhileSignedOut() {
        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()

        activity.findViewById<BottomNavigationView>(R.id.rootNavigation).selectedItemId = R.id.root_section_extra
        shadowOf(Looper.getMainLooper()).idle()

        val club = activity.supportFragmentManager.findFragmentById(R.id.rootContent)
        assertTrue(club is ExtraMainFragment)
        assertTrue(club!!.childFragmentManager.findFragmentById(R.id.extra_main_container) is ExtraSignInFragment)
    }
}
