/*
 * Tests the More tab of RootActivity. click finds a settings row by its title and clicks it, and
 * started returns the class of the last activity started since the previous call. The tests check
 * which screen each row opens. Signed out, My profile shows a login-required dialog and starts
 * nothing. Signed in, the profile screen shows the phone and country the userinfo endpoint
 * returns, after one refused request. backEnd here belongs to each test instance and is shut down
 * after each test.
 */
package com.belvarix.pelnotro.fragments

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import auth.StandInAuthClient
import backend.BackEndStandIn
import com.belvarix.feature.profile.UserProfileActivity
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.activities.TripsListActivity
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.waitFor
import com.belvarix.user.tracking.consent.prefs.TrackingConsentPreferencesActivity
import com.belvarix.webview.WebViewActivity
import com.dorronex.android.R
import com.dorronex.authentication.model.SignInSession
import com.google.android.material.bottomnavigation.BottomNavigationView
import common.PreferencesStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MoreFragmentTest {

    private val backEnd = BackEndStandIn().start()

    @After
    fun tearDown() {
        releaseProcessState()
        backEnd.shutdown()
    }

    private lateinit var activity: RootActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Rows load asynchronously and the list has no real window size. Each of up to 50 rounds
     * idles, then measures and lays the list out at 1080 by 20000 pixels so that every row gets a
     * child view, and looks for a title equal to the wanted string. If no round finds one, row!!
     * throws.
     */
    private fun click(title: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.settings_recycler_view)
        var row: View? = null
        repeat(50) {
            idle()
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 20000)
            row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView?>(R.id.title)?.text == activity.getString(title) }
            // return@repeat ends only this round, not the loop, so later rounds still idle, lay
            // out and search again without sleeping; row keeps the latest match.
            if (row != null) return@repeat
            Thread.sleep(100)
        }
        row!!.performClick()
        idle()
    }

    /**
     * Drains the started-activity queue and returns the class name of the last intent, or null
     * when nothing was started since the last drain.
     */
    private fun started(): String? {
        var name: String? = null
        while (true) {
            val intent = shadowOf(activity).nextStartedActivity ?: return name
            name = intent.component?.className
        }
    }

    private fun openMoreTab() {
        PreferencesStore(RuntimeEnvironment.getApplication()).preferredRegion().set("SE")
        activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.rootNavigation).selectedItemId = R.id.root_section_more
        idle()
        // Draining here discards whatever RootActivity started on launch, so each started() call
        // in the tests sees only the clicked row's start.
        started()
    }

    @Test
    fun itemsOpenTheirScreensAndSignedOutUsersAreAskedToSignIn() {
        openMoreTab()

        click(R.string.tab_drivers_log)
        assertEquals(TripsListActivity::class.java.name, started())
        click(R.string.menu_item_licenses)
        // Licenses opens WebViewActivity, which is built from that intent so the asset URL its
        // WebView loaded can be mapped back to an asset file and read.
        val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val url = shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        assertTrue(page.assets.open(url.removePrefix("file:///android_asset/")).reader().readText().contains("Picasso"))
        click(R.string.menu_item_user_tracking)
        assertEquals(TrackingConsentPreferencesActivity::class.java.name, started())

        click(R.string.my_profile)
        // Signed out, My profile starts nothing, and the latest alert dialog must carry the
        // login-required message.
        assertEquals(null, started())
        assertEquals(activity.getString(R.string.login_required_message),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun myProfileShowsThePhoneNumberAndCountryThatTheAccountServiceAnswersTheSignedInUser() {
        // The answer carries the phone_number and ckidTcCountryCode that the profile screen is
        // expected to show.
        backEnd.put(USER_INFO, """{"id": "u1", "name": "Anna", "email": "anna@example.se", "phone_number": "+46701234567",
            "ckidTcCountryCode": "SE"}""")
        // The expired access token is refused once; the OAuth set-up sends the request again with a refreshed one.
        backEnd.refuse(USER_INFO, 401)
        ((RuntimeEnvironment.getApplication() as PriretiaApplication).authClient as StandInAuthClient)
            .signIn(SignInSession("+46701234567", "at-1"), null)
        openMoreTab()

        click(R.string.my_profile)
        assertEquals(UserProfileActivity::class.java.name, started())
        // The profile is built from UserProfileActivity.create, and waitFor holds until the name
        // field is filled, which means the userinfo answer has arrived.
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java, UserProfileActivity.create(activity)).setup().get()
        waitFor { profile.findViewById<TextView>(R.id.user_profile_name).text.isNotEmpty() }
        assertEquals(listOf("+46701234567", "SE"), listOf(R.id.user_profile_phone, R.id.user_profile_country)
            .map { profile.findViewById<TextView>(it).text.toString() })
    }

    private companion object {
        const val USER_INFO = "api/v2/oauth/userinfo"
    }
}
