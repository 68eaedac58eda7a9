/*
 * Tests the sign-in form of the club tab on RootActivity. It checks phone number validation and
 * the password authorize request, whose MFA session id reaches OtpVerificationActivity as
 * SESSION_ID. It also checks which club screen follows the OTP result. The OTP screen itself never
 * runs: its result is handed to the root activity with receiveResult. The class-wide back end
 * answers every sign-in with an MFA session, and helpers poll until the screens and intents
 * appear.
 */
package com.belvarix.pelnotro.feature.extra.signin

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import auth.StandInAuthClient
import backend.BackEndStandIn
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.feature.extra.main.membership.ExtraMembershipFailureFragment
import com.belvarix.pelnotro.feature.extra.main.nocards.NoExtraCardsFragment
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.waitFor
import com.belvarix.signin.otpverification.ui.OtpVerificationActivity
import com.dorronex.android.R
import com.google.android.material.bottomnavigation.BottomNavigationView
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
class ExtraSignInFragmentTest {

    @After
    fun tearDown() = releaseProcessState()

    private lateinit var activity: RootActivity

    /**
     * Starts the root activity, switches to the club tab and runs the queued tasks so the tab's
     * first screen is in place.
     */
    private fun openClubTab() {
        activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.rootNavigation).selectedItemId = R.id.root_section_extra
        idle()
    }

    private fun clubScreen(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.rootContent)!!
        .childFragmentManager.findFragmentById(R.id.extra_main_container)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Types the number and ticks the consent box, running queued tasks before and after the click.
     * A click with invalid input starts no OTP screen.
     */
    private fun signIn(number: String) {
        val form = clubScreen()!!.requireView()
        form.findViewById<EditText>(R.id.extra_sign_in_phone_number).setText(number)
        form.findViewById<CheckBox>(R.id.extra_sign_in_terms_consent).isChecked = true
        idle()
        form.findViewById<Button>(R.id.extra_sign_in_button).performClick()
        idle()
    }

    /** The OTP screen the sign-in started, skipping what the root screen started on its own. */
    private fun startedOtp() = generateSequence { shadowOf(activity).nextStartedActivityForResult }
        .firstOrNull { it.intent.component?.className == OtpVerificationActivity::class.java.name }

    /** The OTP screen that the sign-in opens once the account service answered it. */
    private fun awaitOtp(): Intent {
        var otp: Intent? = null
        // startedOtp consumes started intents as it searches, so the found one is kept in otp once
        // waitFor sees it.
        waitFor { otp = startedOtp()?.intent; otp != null }
        return otp!!
    }

    /**
     * By default it waits for the OTP intent first. The result is RESULT_OK with no data, as
     * though the OTP screen had finished successfully.
     */
    private fun otpAnswered(otp: Intent = awaitOtp()): Intent {
        shadowOf(activity).receiveResult(otp, Activity.RESULT_OK, null)
        idle()
        return otp
    }

    /**
     * Polls up to 50 times at 100 ms for a screen of the given type. On timeout it returns
     * whatever screen is there, so the caller's type check fails.
     */
    private fun awaitClubScreen(type: Class<*>): Fragment? {
        repeat(50) {
            idle()
            if (type.isInstance(clubScreen())) return clubScreen()
            Thread.sleep(100)
        }
        return clubScreen()
    }

    /**
     * Throws if the container is empty; the error view belongs to the sign-in form.
     */
    private fun errorText(): TextView = clubScreen()!!.requireView().findViewById(R.id.extra_sign_in_error)

    @Test
    fun signedInMemberWithoutCardsIsAskedToAddOne() {
        backEnd.put("api/v1/user-profile/verify-membership", """{"hasMembership": true}""")
        backEnd.put("api/v1/res/memberprofile", """{"paymentCards": []}""")
        openClubTab()

        signIn("+46 70 123 45 67")
        // The client is marked signed in after the OTP screen opens and before its result arrives,
        // so the tab reads a signed-in state when it handles the result.
        val otp = awaitOtp()
        (RuntimeEnvironment.getApplication() as PriretiaApplication).authClient.let { it as StandInAuthClient }
            .setSignedIn(true)
        otpAnswered(otp)

        assertTrue(awaitClubScreen(NoExtraCardsFragment::class.java) is NoExtraCardsFragment)
    }

    @Test
    fun membershipThatCannotBeReadShowsTheFailureScreen() {
        // An empty array where an object is expected leaves the membership unreadable.
        backEnd.put("api/v1/user-profile/verify-membership", "[]")
        openClubTab()
        (RuntimeEnvironment.getApplication() as PriretiaApplication).authClient.let { it as StandInAuthClient }
            .setSignedIn(true)

        assertTrue(awaitClubScreen(ExtraMembershipFailureFragment::class.java) is ExtraMembershipFailureFragment)
    }

    @Test
    fun theNumberIsSignedInAtTheAccountServiceWhoseSessionTheOtpScreenVerifiesAndRefusalsShowTheirErrors() {
        openClubTab()

        // Letters make the number invalid: the error shows, and no OTP screen is started.
        signIn("12ab")
        assertEquals(View.VISIBLE, errorText().visibility)
        assertEquals(activity.getString(R.string.extra_sign_in_error_invalid_number), errorText().text.toString())
        assertEquals(null, startedOtp())

        // The refusal covers only the next request; the later sign-in in this test goes through.
        backEnd.refuse(SIGN_IN, 401)
        signIn("+4670123456")
        waitFor { errorText().text.toString() == activity.getString(R.string.extra_sign_in_error_verification) }

        // The spaces are dropped, so the username sent is %2B4670123456, with the plus sign
        // URL-encoded.
        signIn("+46 70 123456")
        // The OTP intent carries the mfaSessionId of the class-wide answer.
        assertEquals("mfa-1", otpAnswered().getStringExtra("SESSION_ID"))
        assertTrue(backEnd.lastQuery(SIGN_IN)!!.contains("username=%2B4670123456"))
        // The client is never marked signed in here. After the OTP result the sign-in screen
        // remains and still shows the earlier verification error.
        assertEquals(activity.getString(R.string.extra_sign_in_error_verification), errorText().text.toString())
        assertTrue(clubScreen() is ExtraSignInFragment)
    }

    companion object {
        private const val SIGN_IN = "api/v3/oauth/authorize/password"
        private val backEnd = BackEndStandIn()

        @BeforeClass
        @JvmStatic
        fun startBackEnd() {
            backEnd.start()
            // This answer is set once and stays for every sign-in request in the class.
            backEnd.answerQuery(SIGN_IN, """{"mfaRequired": true, "mfaSessionId": "mfa-1"}""")
        }

        @AfterClass
        @JvmStatic
        fun stopBackEnd() = backEnd.shutdown()
    }
}
