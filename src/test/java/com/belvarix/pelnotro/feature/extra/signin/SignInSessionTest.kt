/*
 * Runs the whole sign-in through a real OtpVerificationActivity, with a fresh answer to the verify
 * path on every call, and checks what the session holds afterwards. A verify answer without tokens
 * ends with SessionClearWorker run and no session. An answer with tokens stores the username and
 * device token. The club dashboard, refused once with 401, then loads after a token refresh. The
 * promotion screen's WebView is sent the access token, and a non-member lands on the join banner
 * after every return to the app.
 */
package com.belvarix.pelnotro.feature.extra.signin

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import auth.StandInAuthClient
import backend.BackEndStandIn
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.feature.extra.signin.membership.JoinExtraBannerFragment
import com.belvarix.pelnotro.feature.pepsipromotion.PepsiPromotionActivity
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.idleMainLooper as idle
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.textsOf
import com.belvarix.pelnotro.waitFor
import com.belvarix.signin.otpverification.ui.OtpVerificationActivity
import com.dorronex.android.R
import com.dorronex.authentication.logout.SessionClearWorker
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
class SignInSessionTest {

    @After
    fun tearDown() = releaseProcessState()

    /**
     * Reads the application afresh on each access and casts it to PriretiaApplication.
     */
    private val app get() = RuntimeEnvironment.getApplication() as PriretiaApplication

    /** Signs in from the club tab with the one-time password screen the sign-in opens, which the account service answers with [answer]. */
    private fun signIn(root: RootActivity, answer: String) {
        // The sign-in form must already be in the club container, or the !! throws.
        val form = root.supportFragmentManager.findFragmentById(R.id.rootContent)!!
            .childFragmentManager.findFragmentById(R.id.extra_main_container)!!.requireView()
        form.findViewById<EditText>(R.id.extra_sign_in_phone_number).setText("+46701234567")
        form.findViewById<CheckBox>(R.id.extra_sign_in_terms_consent).isChecked = true
        idle()
        form.findViewById<View>(R.id.extra_sign_in_button).performClick()
        idle()
        var otp: Intent? = null
        // Drains started intents until the OTP screen's intent appears; intents started before it
        // are dropped.
        waitFor {
            otp = generateSequence { shadowOf(root).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className == OtpVerificationActivity::class.java.name }?.intent
            otp != null
        }
        // The verify answer is set just before the OTP screen is built, so each call gets its own
        // answer and not the previous one.
        backEnd.answerQuery(VERIFY, answer)
        // The intent is launched by hand, since Robolectric records started activities without
        // running them.
        val screen = Robolectric.buildActivity(OtpVerificationActivity::class.java, otp!!).setup().get()
        screen.findViewById<EditText>(R.id.otpView).setText("123456")
        screen.findViewById<View>(R.id.verifyButton).performClick()
        // The OTP screen finishes once its verify request is answered, whichever way it went.
        waitFor { screen.isFinishing }
        // The OTP screen's own result code goes back to the root activity, with no data intent.
        shadowOf(root).receiveResult(otp!!, shadowOf(screen).resultCode, null)
        idle()
    }

    @Test
    fun aSignInWithoutTokensIsSignedOutByTheWorkerAndOneWithTokensKeepsTheSessionWhoseTokenTheClubRefreshesOnA401() {
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        root.findViewById<BottomNavigationView>(R.id.rootNavigation).selectedItemId = R.id.root_section_extra
        idle()

        // The verify answer carries no tokens, so the form shows the verification error.
        signIn(root, """{"tcAccepted": true}""")
        val errorText = root.findViewById<TextView>(R.id.extra_sign_in_error)
        assertEquals(root.getString(R.string.extra_sign_in_error_verification), errorText.text.toString())
        // Waits until exactly one work item tagged with the worker's class name has succeeded;
        // singleOrNull gives null for none or several.
        waitFor {
            WorkManager.getInstance(app).getWorkInfosByTag(SessionClearWorker::class.java.name).get()
                .singleOrNull()?.state == WorkInfo.State.SUCCEEDED
        }
        val authClient = app.authClient as StandInAuthClient
        assertNull(authClient.session)

        // The club refuses the dashboard's first request (an expired token); it goes again with the token the refresh gives.
        backEnd.put("api/v1/user-profile/verify-membership", """{"hasMembership": true}""")
        backEnd.put("api/v1/res/memberprofile", """{"paymentCards": [{"cardType": "VISA", "encryptedCardNumber": "e-1"}]}""")
        backEnd.put("api/v1/res/memberdatafull", """{"points": {"title": "Your points", "sortOrder": 1, "totalQuantity": 1250,
            "values": []}, "tiers": {"levels_title": "Club levels", "profile": {"currentLevel": 2, "messages": []},
            "levels": [{"level": 1, "title": "Bronze"}, {"level": 2, "title": "Silver"}]}}""")
        backEnd.refuse("api/v1/res/memberdatafull", 401)
        // This answer carries tokens and a device token, which should end up in the session.
        signIn(root, """{"access_token": "at-9", "refresh_token": "rt-9", "expires_in": 3600, "deviceToken": "dt-9"}""")
        // The session's username is the number typed into the form.
        assertEquals("+46701234567", authClient.session?.username)
        assertEquals("dt-9", authClient.deviceToken?.token)
        waitFor { textsOf(root.window.decorView).containsAll(listOf("1250 points", "Silver")) }
        // This is checked only after the dashboard shows, so the refused request has already been
        // retried.
        assertNotEquals("at-9", authClient.session?.id)
    }

    @Test
    fun thePromotionIsSentTheAccessTokenOfTheSignInAndNoneBefore() {
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        root.findViewById<BottomNavigationView>(R.id.rootNavigation).selectedItemId = R.id.root_section_extra
        idle()
        assertEquals("", promotionToken())

        // After a sign-in with tokens, the promotion screen receives that access token.
        signIn(root, """{"access_token": "at-7", "refresh_token": "rt-7", "expires_in": 3600}""")
        assertEquals("at-7", promotionToken())
    }

    @Test
    fun aNonMemberEndsOnTheJoinBannerAfterTheSignInAndOnEveryReturnToTheApp() {
        // The member check says no membership, so the club tab should end on the join banner.
        backEnd.put("api/v1/user-profile/verify-membership", """{"hasMembership": false}""")
        // Here app names the activity controller, which hides the app property for this test.
        val app = Robolectric.buildActivity(RootActivity::class.java).setup()
        val root = app.get()
        root.findViewById<BottomNavigationView>(R.id.rootNavigation).selectedItemId = R.id.root_section_extra
        idle()
        signIn(root, """{"access_token": "at-5", "refresh_token": "rt-5", "expires_in": 3600}""")
        val clubScreen = { root.supportFragmentManager.findFragmentById(R.id.rootContent)!!
            .childFragmentManager.findFragmentById(R.id.extra_main_container) }
        // Each of the five rounds lets the screens settle for about half a second, checks for the
        // banner, then stops and restarts the activity as a return to the app.
        repeat(5) {
            // The membership, once read, answers at once: the loading screen and the banner come in one turn.
            repeat(5) { Thread.sleep(100); idle() }
            assertTrue(clubScreen().toString(), clubScreen() is JoinExtraBannerFragment)
            // The controller goes pause, stop, restart, start, resume, so the club tab checks the
            // membership again on its way back.
            app.pause().stop().restart().start().resume()
        }
    }

    /**
     * Builds a new promotion activity on each call and reads the token header of the last URL its
     * WebView loaded.
     */
    private fun promotionToken() = Robolectric.buildActivity(PepsiPromotionActivity::class.java).setup().get()
        .let { shadowOf(it.findViewById<WebView>(R.id.webView)).lastAdditionalHttpHeaders["token"] }

    companion object {
        private const val VERIFY = "api/v3/oauth/authorize/password/mfa/verify"
        private const val SIGN_IN = "api/v3/oauth/authorize/password"
        private val backEnd = BackEndStandIn()

        @BeforeClass
        @JvmStatic
        fun startBackEnd() {
            backEnd.start()
            // The sign-in answer is set once for the class; the verify answer changes on every
            // signIn call.
            backEnd.answerQuery(SIGN_IN, """{"mfaRequired": true, "mfaSessionId": "mfa-9"}""")
        }

        @AfterClass
        @JvmStatic
        fun stopBackEnd() = backEnd.shutdown()
    }
}
