package com.belvarix.pelnotro.fragments

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import backend.BackEndStandIn
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.releaseProcessState
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import common.PreferencesStore
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StationsMapFragmentTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun mapShowsTheStationsOfTheRegionFromTheBackEnd() {
        backEnd.put("api/v1/stations/SE", """[
            {"stationId": 1, "name": "Centrum", "address": "Storgatan 1", "city": "Stockholm", "countryCode": "SE", "type": "priretia",
             "openingHours": {"weekdays": "06.00-22.00", "saturdays": "08.00-20.00", "sundays": "08.00-20.00"},
             "locationLatitude": 59.33, "locationLongitude": 18.06, "featureCodes": []},
            {"stationId": 2, "name": "Hamnen", "address": "Kajen 2", "city": "Göteborg", "countryCode": "SE", "type": "priretia",
             "openingHours": {"weekdays": "00.00-24.00", "saturdays": "00.00-24.00", "sundays": "00.00-24.00"},
             "locationLatitude": 57.70, "locationLongitude": 11.97, "featureCodes": []}]""")
        PreferencesStore(RuntimeEnvironment.getApplication()).preferredRegion().set("SE")

        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        val map = findMapView(activity.window.decorView)!!
        var markers = 0
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            map.getMapAsync { googleMap: GoogleMap -> markers = googleMap.markers.size }
            if (markers == 2) return@repeat
            Thread.sleep(100)
        }

        assertEquals(2, markers)
    }

    private fun findMapView(view: View): MapView? = when (view) {
        is MapView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findMapView(view.getChildAt(it)) }
        else -> null
    }

    companion object {
        private val backEnd = BackEndStandIn()

        @BeforeClass
        @JvmStatic
        fun startBackEnd() {
            backEnd.start()
            backEnd.put("api/v1/stations/features/groups/SE", "[]")
            backEnd.put("api/v1/stations/features/en", "[]")
        }

        @AfterClass
        @JvmStatic
        fun stopBackEnd() = backEnd.shutdown()
    }
}
