package com.belvarix.pelnotro.feature.extra.forgottenpassword

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import auth.StandInAuthClient
import com.belvarix.pelnotro.PriretiaApplication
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

    @After
    fun tearDown() = releaseProcessState()

    private fun authClient() =
        (RuntimeEnvironment.getApplication() as PriretiaApplication).authClient as StandInAuthClient

    private fun send(activity: ForgottenPasswordActivity, email: String): String {
        activity.findViewById<EditText>(R.id.forgotten_password_email).setText(email)
        activity.findViewById<Button>(R.id.forgotten_password_send).performClick()
        val message = activity.findViewById<TextView>(R.id.forgotten_password_message)
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (message.text.isNotEmpty()) return message.text.toString()
            Thread.sleep(100)
        }
        return message.text.toString()
    }

    @Test
    fun resetLinkIsAskedForTheEnteredAddress() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ForgottenPasswordActivity::class.java,
            ForgottenPasswordActivity.createIntent(app, " anna@example.se ")).setup().get()

        assertEquals(app.getString(R.string.forgotten_password_sent), send(activity, activity.findViewById<EditText>(R.id.forgotten_password_email).text.toString()))
        assertEquals(listOf("anna@example.se"), authClient().passwordResetRequests)
    }

    @Test
    fun emptyAndMalformedAddressesAreRefused() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ForgottenPasswordActivity::class.java,
            ForgottenPasswordActivity.createIntent(app, null)).setup().get()

        assertEquals(app.getString(R.string.forgotten_password_invalid_email), send(activity, ""))
        assertEquals(app.getString(R.string.forgotten_password_invalid_email), send(activity, "anna@example"))
        assertEquals(emptyList<String>(), authClient().passwordResetRequests)
    }
}
