/*
 * Tests the reset form of ForgottenPasswordActivity: which addresses it accepts, the body it posts
 * to the reset path, and the message it shows for each outcome. Each test instance starts its own
 * back end in a property initializer and shuts it down in tearDown, so recorded requests and
 * refusals never carry over between tests.
 */
package com.belvarix.pelnotro.feature.extra.forgottenpassword

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import backend.BackEndStandIn
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ForgottenPasswordActivityTest {

    private val backEnd = BackEndStandIn().start()

    @After
    fun tearDown() {
        releaseProcessState()
        backEnd.shutdown()
    }

    /**
     * Fills in the address, presses send, then polls up to about five seconds until the message
     * view is visible and returns its text. If the message never shows, it returns whatever text
     * the view holds.
     */
    private fun send(activity: ForgottenPasswordActivity, email: String): String {
        activity.findViewById<EditText>(R.id.forgotten_password_email).setText(email)
        activity.findViewById<Button>(R.id.forgotten_password_send).performClick()
        val message = activity.findViewById<TextView>(R.id.forgotten_password_message)
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (message.visibility == View.VISIBLE) return message.text.toString()
            Thread.sleep(100)
        }
        return message.text.toString()
    }

    @Test
    fun resetLinkIsAskedForTheEnteredAddressAtTheAccountServiceWhoseRefusalShowsTheError() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ForgottenPasswordActivity::class.java,
            ForgottenPasswordActivity.createIntent(app, " anna@example.se ")).setup().get()
        // The form is sent with the address the activity itself put into the field from the
        // intent.
        val email = activity.findViewById<EditText>(R.id.forgotten_password_email).text.toString()

        // The refusal affects only the first send, which shows the failure text. The second send
        // is answered and shows the sent text.
        backEnd.refuse(RESET, 500)
        assertEquals(app.getString(R.string.forgotten_password_failed), send(activity, email))
        assertEquals(app.getString(R.string.forgotten_password_sent), send(activity, email))
        // The recorded body holds the address without the spaces that surrounded it in
        // createIntent.
        assertEquals("""{"username":"anna@example.se"}""", backEnd.get(RESET))
    }

    @Test
    fun emptyAndMalformedAddressesAreRefused() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ForgottenPasswordActivity::class.java,
            ForgottenPasswordActivity.createIntent(app, null)).setup().get()

        assertEquals(app.getString(R.string.forgotten_password_invalid_email), send(activity, ""))
        // An address with no dot after the at sign is refused just like an empty one.
        assertEquals(app.getString(R.string.forgotten_password_invalid_email), send(activity, "anna@example"))
        // null means no request reached the reset path, so the check happens before anything is
        // sent.
        assertEquals(null, backEnd.get(RESET))
    }

    private companion object {
        const val RESET = "api/v1/password/reset"
    }
}
