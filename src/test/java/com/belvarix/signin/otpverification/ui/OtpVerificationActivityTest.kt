/*
 * Drives OtpVerificationActivity, built from createIntent with an id, a phone number and a count,
 * against backEnd, which the companion starts once for the whole class and shuts down after it.
 * Each test sets how backEnd answers the verify or send path and acts through the screen's views.
 * It then uses waitFor to wait either for an error on otpContainer or for the activity to finish.
 */
package com.belvarix.signin.otpverification.ui

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import backend.BackEndStandIn
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OtpVerificationActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun aWrongCodeShowsTheErrorAndTheRightOneEndsTheVerification() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(
            OtpVerificationActivity::class.java,
            OtpVerificationActivity.createIntent(app, "mfa-1", "+46700000001", 3)
        ).setup().get()
        val otp = activity.findViewById<EditText>(R.id.otpView)
        val container = activity.findViewById<TextInputLayout>(R.id.otpContainer)

        // A 400 from verify must come out as otp_error_invalid_code on the container.
        backEnd.refuse(VERIFY, 400)
        otp.setText("111111")
        activity.findViewById<android.view.View>(R.id.verifyButton).performClick()
        waitFor { container.error != null }
        assertEquals(activity.getString(R.string.otp_error_invalid_code), container.error.toString())

        // The refusal is set to null and a token body is queued, so the next verify succeeds.
        // Editing the code alone must already clear the earlier error.
        backEnd.refuse(VERIFY, null)
        backEnd.answerQuery(VERIFY, """{"access_token": "at", "refresh_token": "rt", "expires_in": 3600, "deviceToken": "dt"}""")
        otp.setText("123456")
        idle()
        assertNull(container.error)
        activity.findViewById<android.view.View>(R.id.verifyButton).performClick()

        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aRefusedResendShowsTheServiceError() {
        val activity = Robolectric.buildActivity(
            OtpVerificationActivity::class.java,
            OtpVerificationActivity.createIntent(RuntimeEnvironment.getApplication(), "mfa-2", "+46700000002", 1)
        ).setup().get()
        // A 429 from send maps to otp_error_too_many_attempts and leaves the screen open.
        backEnd.refuse(SEND, 429)

        activity.findViewById<android.view.View>(R.id.resendButton).performClick()

        val container = activity.findViewById<TextInputLayout>(R.id.otpContainer)
        waitFor { container.error != null }
        assertEquals(activity.getString(R.string.otp_error_too_many_attempts), container.error.toString())
        assertTrue(!activity.isFinishing)
    }

    companion object {
        private const val VERIFY = "api/v3/oauth/authorize/password/mfa/verify"
        private const val SEND = "api/v3/oauth/authorize/password/mfa/send"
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

        /**
         * Idles the main looper and checks up to 100 times, 50 ms apart, so it waits about 5 s,
         * then fails with an AssertionError.
         */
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
