/*
 * Walks SignUpActivity through its phone, one-time code and details steps against the back end,
 * whose answers for the paths under API are queued before each step's request. The first test
 * enters from LetsStartActivity's sign-up button and ends with the auth client holding the new
 * session and RootActivity started. The second test covers local field validation, a recreation on
 * the code step, a refused code and a rejected details form.
 */
package com.belvarix.feature.signup.ui

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import auth.StandInAuthClient
import backend.BackEndStandIn
import com.belvarix.feature.startup.LetsStartActivity
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.idleMainLooper as idle
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.waitFor
import com.dorronex.android.R
import com.dorronex.authentication.storage.session.SignInSessionDto
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale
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
class SignUpActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    /**
     * Queues the init answer that hands out the given session id, and the terms digest for this
     * package. The digest's country code comes from the default Locale, so its version matches
     * whatever country the test device reports.
     */
    private fun registration(sessionId: String) {
        backEnd.answerQuery("$API/init", """{"registrationSessionId": "$sessionId"}""")
        backEnd.put("api/v3/tc/${RuntimeEnvironment.getApplication().packageName}/digest", """[{"groupId": "g1",
            "groupCodeName": "general", "groupName": "General terms",
            "tcVersions": [{"tcVersionId": "tc-7", "countryCode": "${Locale.getDefault().country}"}]}]""")
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun signingUpFromTheStartScreenRegistersTheUserAndSignsIn() {
        val start = Robolectric.buildActivity(LetsStartActivity::class.java).setup().get()
        start.click(R.id.signupButton)
        val activity = Robolectric.buildActivity(SignUpActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        // The answers are queued after setup but before any button is tapped.
        registration("reg-1")

        activity.type(R.id.sign_up_country_code, "+46")
        activity.type(R.id.sign_up_phone, "70 000 0001")
        activity.click(R.id.sign_up_next)
        // The OTP view only exists once the code step has taken over from the phone step.
        waitFor { activity.findViewById<View>(R.id.otpView) != null }
        activity.click(R.id.resendButton)
        waitFor { backEnd.get("$API/send-new-code") != null }
        // The resend request carries only the session id that init handed out.
        assertEquals("""{"registrationSessionId":"reg-1"}""", backEnd.get("$API/send-new-code"))

        // The imported_user_exists status brings profile data, which the details step uses to fill
        // the email field.
        backEnd.answerQuery("api/v3/users/register/verify-code",
            """{"status": "imported_user_exists", "email": "anna@example.se", "firstName": "Anna", "lastName": "Berg"}""")
        activity.type(R.id.otpView, "123456")
        activity.click(R.id.verifyButton)
        waitFor { activity.findViewById<View>(R.id.sign_up_email) != null }
        assertEquals("anna@example.se", activity.findViewById<EditText>(R.id.sign_up_email).text.toString())
        // The terms label shows the groupName from the digest answer.
        assertEquals("General terms", activity.findViewById<TextView>(R.id.sign_up_terms).text.toString())

        // The auth client must end up holding these tokens: the access token goes into the session
        // together with the email, and deviceToken becomes the device token.
        backEnd.answerQuery("$API/finalize", """{"access_token": "at-1", "refresh_token": "rt-1", "expires_in": 3600, "deviceToken": "dt-1"}""")
        activity.type(R.id.sign_up_password, "secret")
        activity.findViewById<CheckBox>(R.id.sign_up_accept_terms).isChecked = true
        activity.click(R.id.sign_up_create)
        waitFor { activity.isFinishing }

        val authClient = (RuntimeEnvironment.getApplication() as PriretiaApplication).authClient as StandInAuthClient
        assertEquals(SignInSessionDto("anna@example.se", "at-1"), authClient.session)
        assertEquals("dt-1", authClient.deviceToken?.token)
        // The RootActivity start is read from the start screen rather than from SignUpActivity,
        // after idling lets it react to the new sign-in.
        idle()
        assertEquals(RootActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
    }

    @Test
    fun malformedFieldsAreRefusedAndTheStepSurvivesRecreation() {
        val controller = Robolectric.buildActivity(SignUpActivity::class.java).setup()
        var activity: Activity = controller.get()
        registration("reg-2")

        activity.type(R.id.sign_up_country_code, "+46")
        activity.type(R.id.sign_up_phone, "7x")
        activity.click(R.id.sign_up_next)
        // No wait is needed because the phone number is checked locally and the error is set on
        // the field during the click.
        assertEquals(activity.getString(R.string.sign_up_invalid_phone), activity.findViewById<EditText>(R.id.sign_up_phone).error)

        activity.type(R.id.sign_up_phone, "700000002")
        activity.click(R.id.sign_up_next)
        waitFor { activity.findViewById<View>(R.id.otpView) != null }
        // Recreating on the code step must keep that step; the title shows the country code and
        // the number joined, here +46700000002.
        activity = controller.recreate().get()
        idle()
        assertEquals(activity.getString(R.string.otp_sent_to_phone, "+46700000002"),
            activity.findViewById<TextView>(R.id.phoneNumberTitle).text.toString())

        // A 400 from verify-code appears as the invalid-code error on the container, not on the
        // OTP field.
        backEnd.refuse("api/v3/users/register/verify-code", 400)
        activity.type(R.id.otpView, "111111")
        activity.click(R.id.verifyButton)
        val container = activity.findViewById<TextInputLayout>(R.id.otpContainer)
        waitFor { container.error != null }
        assertEquals(activity.getString(R.string.otp_error_invalid_code), container.error.toString())

        // Unlike imported_user_exists, the verified status brings no profile data, so the details
        // step starts empty and first name is reported as required.
        backEnd.answerQuery("api/v3/users/register/verify-code", """{"status": "verified"}""")
        activity.click(R.id.verifyButton)
        waitFor { activity.findViewById<View>(R.id.sign_up_email) != null }
        activity.type(R.id.sign_up_email, "anna@example")
        // Both field errors are set during the click, and the create click stops before finishing,
        // so the activity keeps running.
        activity.click(R.id.sign_up_create)
        assertEquals(activity.getString(R.string.forgotten_password_invalid_email), activity.findViewById<EditText>(R.id.sign_up_email).error)
        assertEquals(activity.getString(R.string.sign_up_required), activity.findViewById<EditText>(R.id.sign_up_first_name).error)
        assertTrue(!activity.isFinishing)
    }

    companion object {
        private const val API = "api/v3/users/register"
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
