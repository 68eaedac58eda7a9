/*
 * Walks the first-launch flow of FirstLaunchActivity. The flow shows a location-permission screen
 * unless fine location is already granted, then a region picker, then TrackingConsentActivity.
 * First launch is stored as completed and RootActivity started only after consent is accepted.
 * Screens are found by fragment tag, permission results are fed back by hand with the request code
 * Robolectric recorded, and started activities are read from each shadow's next started intent. A
 * stored completion flag sends a launch straight to RootActivity, and an incoming link is routed
 * through FirstLaunchActivity.
 */
package com.belvarix.pelnotro.feature.firstlaunch

import android.Manifest
import android.content.Intent
import android.net.Uri
import com.belvarix.analytics.DynamicLinksActivity
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.Button
import org.robolectric.RuntimeEnvironment
import com.belvarix.pelnotro.PriretiaApplication
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.models.BusinessUnit
import com.dorronex.android.R
import com.belvarix.user.tracking.consent.TrackingConsentActivity
import common.PreferencesStore
import onboarding.FirstLaunchStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import com.belvarix.pelnotro.releaseProcessState
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirstLaunchActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    private val app = RuntimeEnvironment.getApplication() as PriretiaApplication

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun launch() = Robolectric.buildActivity(FirstLaunchActivity::class.java).setup().get()

    @Test
    fun deniedLocationPermissionMovesOnToRegionPicker() {
        val activity = launch()
        val permissionScreen = activity.supportFragmentManager.findFragmentByTag("FirstLaunchLocationPermissionFragment")
        assertNotNull(permissionScreen)

        permissionScreen!!.requireView().findViewById<Button>(R.id.okButton).performClick()
        idle()
        // Robolectric records the permission request instead of showing a dialog. The test answers
        // through onRequestPermissionsResult with the same requestCode, so the activity can match
        // the answer to its request.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions.single())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()

        assertNotNull(activity.supportFragmentManager.findFragmentByTag("FirstLaunchRegionPickerFragment"))
    }

    @Test
    fun grantedLocationPermissionSkipsToRegionPickerThenConsentLeadsToMainScreen() {
        // Granting the permission before launch makes the activity skip the permission screen, so
        // the region picker is already shown after setup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = launch()
        val picker = activity.supportFragmentManager.findFragmentByTag("FirstLaunchRegionPickerFragment") as FirstLaunchRegionPickerFragment

        val sweden = app.getString(R.string.sweden)
        // The picker's region buttons are found by their visible text rather than by position;
        // first throws if no button reads the sweden string.
        val button = (0 until picker.regionView.childCount).map { picker.regionView.getChildAt(it) }
            .filterIsInstance<Button>().first { it.text == sweden }
        button.performClick()
        idle()

        // The chosen region is stored as its code "SE".
        assertEquals("SE", PreferencesStore(app).preferredRegion().get())
        val consentIntent = shadowOf(activity).nextStartedActivity
        assertEquals(TrackingConsentActivity::class.java.name, consentIntent.component!!.className)
        assertTrue(activity.isFinishing)
        // This is still null here: picking a region alone does not record first launch as
        // completed. Only accepting consent below sets it to true.
        assertNull(FirstLaunchStorage(app).hasCompletedFirstLaunch())

        // The consent screen is built from the exact intent that the first screen started, so any
        // extras it carried reach it.
        val consent = Robolectric.buildActivity(TrackingConsentActivity::class.java, consentIntent).setup().get()
        consent.findViewById<View>(R.id.accept_button).performClick()
        idle()

        assertEquals(true, FirstLaunchStorage(app).hasCompletedFirstLaunch())
        assertEquals(RootActivity::class.java.name, shadowOf(consent).nextStartedActivity.component!!.className)
    }

    @Test
    fun laterLaunchGoesStraightToMainScreen() {
        FirstLaunchStorage(app).setCompletedFirstLaunch()
        val activity = launch()

        assertEquals(RootActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun dynamicLinkLeadsToFirstLaunch() {
        // A VIEW intent with the app's own scheme. In this test, with no completed first launch
        // stored, DynamicLinksActivity starts FirstLaunchActivity and finishes.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("com.dorronex.android://stations"))
        val activity = Robolectric.buildActivity(DynamicLinksActivity::class.java, link).setup().get()

        assertEquals(FirstLaunchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
