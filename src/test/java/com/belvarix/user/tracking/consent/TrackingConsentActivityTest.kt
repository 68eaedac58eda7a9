/*
 * Checks where the tracking consent screens store their choices, reading them back through
 * PreferencesWriter(...).read() as a ConsentState. Separate tests cover the info page's accept and
 * decline buttons, the initial preferences with switch states that survive recreation, and the
 * later preferences screen reached from the More tab of RootActivity. backEnd is started once per
 * class and answers api/v1/config with no features and no payment service providers. idle flushes
 * the main looper after each action before anything is asserted.
 */
package com.belvarix.user.tracking.consent

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import backend.BackEndStandIn
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.user.tracking.consent.prefs.TrackingConsentPreferencesActivity
import com.dorronex.android.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import consent.ConsentState
import consent.PreferencesWriter
import onboarding.FirstLaunchStorage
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
class TrackingConsentActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun acceptingOnTheInfoPageStoresFullConsentAndOpensTheMainScreen() {
        val activity = startConsent()

        // Accepting stores every category, marks the first launch as done, and hands over to
        // RootActivity while this screen finishes.
        activity.findViewById<View>(R.id.accept_button).performClick()
        idle()

        assertEquals(ConsentState.allAccepted(), PreferencesWriter(activity).read())
        assertEquals(true, FirstLaunchStorage(activity).hasCompletedFirstLaunch())
        assertEquals(RootActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun decliningStoresNoConsentAndTheInitialPreferencesStoreTheChosenCategories() {
        val declined = startConsent()
        declined.findViewById<View>(R.id.decline_button).performClick()
        idle()
        assertEquals(ConsentState.allDeclined(), PreferencesWriter(declined).read())

        // A fresh TrackingConsentActivity, built without an intent, opens its preferences from
        // preferences_button.
        val controller = Robolectric.buildActivity(TrackingConsentActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.preferences_button).performClick()
        idle()
        controller.get().findViewById<SwitchCompat>(R.id.ads_switch).performClick()
        // recreate() rebuilds the activity as after a configuration change, and the ads switch
        // must still be on afterwards.
        val activity = controller.recreate().get()
        idle()
        assertTrue(activity.findViewById<SwitchCompat>(R.id.ads_switch).isChecked)
        activity.findViewById<View>(R.id.accept_button).performClick()
        idle()

        // Accepting from the preferences stores the switch states rather than full consent: ads
        // on, tracking left off.
        assertEquals(ConsentState(trackingEnabled = false, adsEnabled = true), PreferencesWriter(activity).read())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun userTrackingOfTheMoreTabChangesTheStoredConsent() {
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().visible().get()
        root.findViewById<BottomNavigationView>(R.id.rootNavigation).selectedItemId = R.id.root_section_more
        idle()
        val title = root.getString(R.string.menu_item_user_tracking)
        val list = findView(root.findViewById(R.id.rootContent)) { it is RecyclerView } as RecyclerView
        (0 until list.adapter!!.itemCount).first { list.scrollToPosition(it); idle(); findViewOrNull(list) { v -> v is TextView && v.text.toString() == title } != null }
        findView(list) { it is TextView && it.text.toString() == title }
            .let { item -> generateSequence(item) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick() }
        idle()
        val intent = shadowOf(root).nextStartedActivity
        assertEquals(TrackingConsentPreferencesActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(TrackingConsentPreferencesActivity::class.java, intent).setup().get()

        // Each switch change is stored at once, with no confirm button.
        activity.findViewById<SwitchCompat>(R.id.tracking_switch).performClick()
        idle()

        assertEquals(ConsentState(trackingEnabled = true, adsEnabled = false), PreferencesWriter(activity).read())
        // Dragging the thumb turns the switch without a click.
        activity.findViewById<SwitchCompat>(R.id.ads_switch).isChecked = true
        idle()
        assertEquals(ConsentState(trackingEnabled = true, adsEnabled = true), PreferencesWriter(activity).read())
    }

    private fun startConsent(): TrackingConsentActivity {
        val app = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(TrackingConsentActivity::class.java, Intent(app, TrackingConsentActivity::class.java))
            .setup().get().also { idle() }
    }

    private fun findView(view: View, predicate: (View) -> Boolean): View =
        findViewOrNull(view, predicate) ?: throw AssertionError("no such view")

    /**
     * A depth-first, pre-order search that returns the first matching view, counting the start
     * view itself, or null.
     */
    private fun findViewOrNull(view: View, predicate: (View) -> Boolean): View? {
        if (predicate(view)) return view
        if (view is ViewGroup) (0 until view.childCount).forEach { findViewOrNull(view.getChildAt(it), predicate)?.let { found -> return found } }
        return null
    }

    companion object {
        private val backEnd = BackEndStandIn()

        @BeforeClass
        @JvmStatic
        fun startBackEnd() {
            backEnd.start()
            backEnd.put("api/v1/config", """{"features": {}, "paymentServiceProviders": []}""")
        }

        @AfterClass
        @JvmStatic
        fun stopBackEnd() = backEnd.shutdown()

        fun idle() = shadowOf(Looper.getMainLooper()).idle()
    }
}
