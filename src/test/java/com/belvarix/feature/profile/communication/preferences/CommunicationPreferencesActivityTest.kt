/*
 * Checks that CommunicationPreferencesActivity shows the email and SMS choices from the
 * memberprofile answer and sends a changed choice to the updatecommprefs path. It also checks that
 * a profile it cannot read brings up a snackbar error. The companion owns one back end for the
 * whole class, plus the idle and waitFor helpers that pump the main looper while the activity's
 * requests complete.
 */
package com.belvarix.feature.profile.communication.preferences

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import backend.BackEndStandIn
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommunicationPreferencesActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun showsTheProfileChoicesAndSavesAChangedOneThroughTheProfileApi() {
        backEnd.put("api/v1/res/memberprofile", """{"userId": "7", "emailAddress": "a@b.se", "emailEnabled": true, "smsEnabled": false}""")
        val activity = start()
        val email = activity.findViewById<SwitchCompat>(R.id.communication_email_switch)
        val sms = activity.findViewById<SwitchCompat>(R.id.communication_sms_switch)
        waitFor { email.isChecked }
        assertFalse(sms.isChecked)

        sms.performClick()

        // Email is already on and SMS has just been switched on, so the update is expected at the
        // true/true path; backEnd.get returning something for it shows that the request arrived.
        waitFor { backEnd.get("api/v1/res/updatecommprefs/true/true") != null }
        idle()
        // The switch keeps its new state after the save has completed.
        assertEquals(true, sms.isChecked)
    }

    @Test
    fun anUnreadableProfileShowsTheErrorAndLeavesTheSwitchesOff() {
        // A JSON array where an object is expected makes the profile unreadable.
        backEnd.put("api/v1/res/memberprofile", "[]")
        val activity = start()
        // The snackbar text view only exists once a snackbar is shown, so its presence is the
        // signal to wait for.
        waitFor { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }

        assertEquals(activity.getString(R.string.communication_preferences_error),
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        assertFalse(activity.findViewById<SwitchCompat>(R.id.communication_email_switch).isChecked)
    }

    private fun start() = Robolectric.buildActivity(
        CommunicationPreferencesActivity::class.java,
        CommunicationPreferencesActivity.createIntent(RuntimeEnvironment.getApplication())
    ).setup().get()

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

        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        // Idles before every check, for up to 100 tries with 50 ms sleeps, about five seconds,
        // then fails with an AssertionError.
        fun waitFor(condition: () -> Boolean) {
            repeat(100) {
                idle()
                if (condition()) return
                Thread.sleep(50)
            }
            throw AssertionError("condition not met")
        }
    }
}
