/*
 * Checks LetsStartActivity's three ways out. The sign-in and sign-up buttons each start their own
 * screen while the start screen stays open. The skip button starts RootActivity and finishes. A
 * sign-in reported by the auth client from outside the screen does the same as skip.
 */
package com.belvarix.feature.startup

import android.os.Looper
import android.view.View
import auth.StandInAuthClient
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.feature.signup.ui.SignUpActivity
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.feature.extra.signin.ExtraSignInActivity
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LetsStartActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun signInAndSignUpOpenTheirScreensAndSkipGoesOnToTheMainScreen() {
        val activity = Robolectric.buildActivity(LetsStartActivity::class.java).setup().get()

        activity.findViewById<View>(R.id.signinButton).performClick()
        // nextStartedActivity removes the intent it returns, so each assertion sees only the
        // activity started by the click just before it.
        assertEquals(ExtraSignInActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.signupButton).performClick()
        assertEquals(SignUpActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(activity.isFinishing)

        activity.findViewById<View>(R.id.skipButton).performClick()
        assertEquals(RootActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun signingInElsewhereLeavesTheScreen() {
        val activity = Robolectric.buildActivity(LetsStartActivity::class.java).setup().get()

        ((RuntimeEnvironment.getApplication() as PriretiaApplication).authClient as StandInAuthClient).setSignedIn(true)
        // Idling delivers the sign-in change to the activity, which then starts RootActivity and
        // finishes.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(RootActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
