/*
 * Exercises the sunset screen, AppSunsetActivity, with the app_sunset flag enabled. The screen
 * loads api/v1/config/sunset from backEnd and acts on its two booleans: it shows a store link and
 * an optional drivers-log export, offers Try again on an unreadable answer, or hands over to
 * RootActivity. await polls the main looper until a condition holds, because these results arrive
 * asynchronously. Trips are inserted straight into the trips table so the export has rows to
 * write. backEnd is shared by the class, and each test sets its own sunset answer before building
 * the screen.
 */
package com.belvarix.pelnotro.feature.sunset

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import backend.BackEndStandIn
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.activities.TripsListActivity
import com.belvarix.pelnotro.models.Trip
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import database.AppDatabaseHelper
import features.FeatureFlags
import features.StandInFeatureProvider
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
import java.io.File
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AppSunsetActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Makes up to 50 attempts, idling the looper and sleeping 100 ms between checks, so a
     * condition has about five seconds before an AssertionError fails the test.
     */
    private fun await(condition: () -> Boolean) {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(100)
        }
        throw AssertionError("condition not met")
    }

    /**
     * With the flag on, the trip list is expected to start AppSunsetActivity straight away; the
     * sunset screen is built from that captured intent so it gets the same extras.
     */
    private fun sunsetFromTheTripList(): AppSunsetActivity {
        (FeatureFlags.provider as StandInFeatureProvider).enable("app_sunset")
        val list = Robolectric.buildActivity(TripsListActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(list).nextStartedActivity
        assertEquals(AppSunsetActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(AppSunsetActivity::class.java, started).setup().get()
    }

    @Test
    fun sunsetScreenOffersTheDriversLogExportAndTheStoreLink() {
        backEnd.put("api/v1/config/sunset", """{"appNeedsUpdate": true, "warnUserDriversLog": true}""")
        // Two trips with distinct reasons let the export check find both rows in the CSV. _id is
        // removed from the values so the database assigns the ids and the two inserts cannot
        // clash.
        listOf("Customer visit", "Supplier").forEach { reason ->
            AppDatabaseHelper(app).writableDatabase.insert("trips", null, Trip().apply {
                setReason(reason); setAddressStart("Storgatan 1"); setAddressEnd("Kajen 2"); setDistance(5_000f)
                setTimestampStart(Date(1_700_000_000_000)); setTimestampEnd(Date(1_700_001_800_000))
            }.values().apply { remove("_id") })
        }
        val sunset = sunsetFromTheTripList()
        val pane = sunset.findViewById<View>(R.id.app_sunset_drivers_log_pane)
        // Here the pane appears with trips stored; the third test shows it stays hidden with none.
        // Waiting on it also means the config answer has arrived.
        await { pane.isShown }

        sunset.findViewById<View>(R.id.app_sunset_get_app_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val store = shadowOf(sunset).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store URI must end with the details query for the app's package id; the full URI is
        // passed as the assertion message.
        assertTrue(store.dataString, store.dataString!!.endsWith("details?id=com.dorronex.android"))

        sunset.findViewById<View>(R.id.app_sunset_export_drivers_log_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Export asks for a target document through ACTION_CREATE_DOCUMENT. Answering RESULT_OK
        // with a file URI in the cache directory makes the screen write its CSV there.
        val request = shadowOf(sunset).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
        // The file is deleted first, so a length above zero can only come from this export.
        val file = File(app.cacheDir, "drivers-log.csv").also { it.delete() }
        shadowOf(sunset).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        await { file.length() > 0 && file.readText().let { it.contains("Customer visit") && it.contains("Supplier") } }
    }

    @Test
    fun failedConfigLoadOffersTryAgainAndAConfigWithoutUpdateHandsOverToTheMainScreen() {
        // An array where an object is expected makes the config load fail, which must bring up Try
        // again.
        backEnd.put("api/v1/config/sunset", "[]")
        (FeatureFlags.provider as StandInFeatureProvider).enable("app_sunset")
        val sunset = Robolectric.buildActivity(AppSunsetActivity::class.java).setup().get()
        val tryAgain = sunset.findViewById<View>(R.id.app_sunset_try_again_button)
        await { tryAgain.isShown }

        // After the answer is replaced with both flags false, retrying must finish the sunset
        // screen and start RootActivity.
        backEnd.put("api/v1/config/sunset", """{"appNeedsUpdate": false, "warnUserDriversLog": false}""")
        tryAgain.performClick()
        await { sunset.isFinishing }
        assertEquals(RootActivity::class.java.name, shadowOf(sunset).nextStartedActivity.component!!.className)
    }

    @Test
    fun withNoTripsStoredTheDriversLogExportIsNotOffered() {
        // This is the same config as the export test, but no trips are written, so only the pane's
        // visibility differs.
        backEnd.put("api/v1/config/sunset", """{"appNeedsUpdate": true, "warnUserDriversLog": true}""")
        (FeatureFlags.provider as StandInFeatureProvider).enable("app_sunset")
        val sunset = Robolectric.buildActivity(AppSunsetActivity::class.java).setup().get()
        val getApp = sunset.findViewById<View>(R.id.app_sunset_get_app_button)
        await { getApp.isShown }

        assertEquals(false, sunset.findViewById<View>(R.id.app_sunset_drivers_log_pane).isShown)
        assertEquals(false, sunset.isFinishing)
    }

    @Test
    fun withTheSunsetSettingOffTheScreenHandsStraightOverToTheMainScreen() {
        // Neither the flag nor a sunset answer is set in this test, and the assertions follow
        // setup with no await, so the hand-over must happen during creation.
        val sunset = Robolectric.buildActivity(AppSunsetActivity::class.java).setup().get()

        assertTrue(sunset.isFinishing)
        assertEquals(RootActivity::class.java.name, shadowOf(sunset).nextStartedActivity.component!!.className)
    }

    companion object {
        /**
         * One backEnd serves every test, and each put replaces the sunset answer the screen reads
         * next.
         */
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
