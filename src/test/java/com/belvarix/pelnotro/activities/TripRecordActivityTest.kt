/*
 * Robolectric tests drive the trip-recording screen from its pre-trip screen through the
 * TripProgressFragment to the TripPostFragment, then check the distance written to the trips
 * table. recordTrip grants location permissions and enables GPS. It hands RouteTrackingService's
 * binder to Robolectric's bind lookup, then feeds three GPS fixes ten seconds apart. Screen
 * changes and the stored trip may only appear after a click returns, so awaitTrue and
 * storedDistance poll the main looper and the database. tearDown calls releaseProcessState after
 * each test.
 */
package com.belvarix.pelnotro.activities

import android.Manifest
import android.content.ComponentName
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import com.belvarix.pelnotro.api.RouteTrackingService
import database.AppDatabaseHelper
import com.belvarix.pelnotro.fragments.OdometerFragment
import com.belvarix.pelnotro.fragments.TripPostFragment
import com.belvarix.pelnotro.fragments.TripProgressFragment
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TripRecordActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun recordedTripIsStoredWithTheDistanceOfItsRoute() {
        // Opened as its task's root with the plain intent, the screen relaunches itself above its parents.
        val asRoot = Robolectric.buildActivity(TripRecordActivity::class.java, TripRecordActivity.newIntent(RuntimeEnvironment.getApplication())).create().get()
        assertTrue(asRoot.isFinishing)
        // nextStartedActivity yields null once its queue is drained, which ends the sequence; the
        // check passes if any queued start names TripRecordActivity again.
        assertTrue(generateSequence { shadowOf(asRoot).nextStartedActivity }.any { it.component?.className == TripRecordActivity::class.java.name })

        val activity = recordTrip()
        activity.findViewById<View>(R.id.register_button).performClick()

        // The expected distance is the sum of the route's two legs from recordTrip, measured with
        // the same Location.distanceBetween. That is roughly 1.1 km north plus roughly 1.1 km east
        // at latitude 59.34. The 1 m tolerance covers float rounding.
        val expected = FloatArray(1).also { Location.distanceBetween(59.33, 18.06, 59.34, 18.06, it) }[0] +
            FloatArray(1).also { Location.distanceBetween(59.34, 18.06, 59.34, 18.08, it) }[0]
        assertEquals(expected, storedDistance(), 1f)
    }

    @Test
    fun endOdometerCorrectedAfterTheTripGivesTheStoredDistance() {
        val activity = recordTrip()
        activity.findViewById<View>(R.id.odometer_view).findViewById<View>(R.id.number_container).performClick()
        // The odometer opens in the post-trip fragment's child manager; idling inside also commits
        // that pending transaction before findFragmentByTag looks for it.
        val odometer = (activity.supportFragmentManager.findFragmentById(R.id.content) as TripPostFragment)
            .childFragmentManager.also { shadowOf(Looper.getMainLooper()).idle() }
            .findFragmentByTag("odometer") as OdometerFragment
        // Every digit picker is zeroed, then the last two are set to 1 and 2, so the reading is 12
        // whatever the number of digits.
        val digits = odometer.requireView().findViewById<ViewGroup>(R.id.pickers_container)
        (0 until digits.childCount).forEach { (digits.getChildAt(it) as NumberPicker).value = 0 }
        (digits.getChildAt(digits.childCount - 2) as NumberPicker).value = 1
        (digits.getChildAt(digits.childCount - 1) as NumberPicker).value = 2
        odometer.requireView().findViewById<View>(R.id.odometer_button_ok).performClick()
        // Runs the work posted by the OK click before the trip is registered.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.register_button).performClick()

        // The odometer started at 0, so 12 km were driven.
        assertEquals(12_000f, storedDistance(), 0f)
    }

    /** Starts the pre-trip screen, starts the trip, drives a route and ends the trip, up to the post-trip screen. */
    private fun recordTrip(): TripRecordActivity {
        val app = RuntimeEnvironment.getApplication()
        // Without these permissions and an enabled GPS provider, the simulated fixes below would
        // not reach the tracking code.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The progress screen binds the tracking service; Android would create it for that binding.
        val service = Robolectric.buildService(RouteTrackingService::class.java).create().get()
        // With the service's own binder registered for its component name, bindService connects
        // the progress screen to the service created above.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, RouteTrackingService::class.java), service.onBind(null))

        val controller = Robolectric.buildActivity(TripRecordActivity::class.java, TripRecordActivity.newIntent(app))
        // Not being task root keeps the screen open instead of finishing and relaunching, as
        // happens in the first test.
        shadowOf(controller.get()).setIsTaskRoot(false)
        val activity = controller.setup().get()
        fun screen() = activity.supportFragmentManager.findFragmentById(R.id.content)

        activity.findViewById<View>(R.id.button_trip_start).performClick()
        awaitTrue { screen() is TripProgressFragment }

        // Start point, then 0.01° north, then 0.02° east; each fix advances the shadow clock 10 s
        // so time and elapsedRealtimeNanos increase from fix to fix.
        val route = listOf(59.3300 to 18.0600, 59.3400 to 18.0600, 59.3400 to 18.0800)
        route.forEach { (lat, lng) ->
            ShadowSystemClock.advanceBy(Duration.ofSeconds(10))
            shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = lat; longitude = lng; accuracy = 5f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            // Idling after every fix delivers it before the next one is simulated.
            shadowOf(Looper.getMainLooper()).idle()
        }
        activity.findViewById<View>(R.id.end_trip_button).performClick()
        awaitTrue { screen() is TripPostFragment }
        return activity
    }

    private fun storedDistance(): Float {
        // A fresh helper runs the query on every poll; stored stays null until a trips row exists.
        var stored: Float? = null
        awaitTrue {
            AppDatabaseHelper(RuntimeEnvironment.getApplication()).readableDatabase
                .rawQuery("SELECT distance FROM trips", null).use { if (it.moveToFirst()) stored = it.getFloat(0) }
            stored != null
        }
        // stored is set here, because awaitTrue returns only after the condition held and throws
        // otherwise.
        return stored!!
    }

    /**
     * Up to 50 rounds of idle, check and 100 ms sleep, about five seconds of real time; the sleep
     * lets background threads progress between rounds.
     */
    private fun awaitTrue(condition: () -> Boolean) {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(100)
        }
        throw AssertionError("condition not met")
    }
}
