package com.belvarix.pelnotro.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvarix.pelnotro.models.stations.Station
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StationDetailsActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun detailsShowTheStationAndCallingDialsItsNumber() {
        val station = Gson().fromJson("""{"stationId": 1, "name": "Centrum", "address": "Storgatan 1", "city": "Stockholm",
            "countryCode": "SE", "type": "priretia", "phoneNumber": "+46 8 123 45",
            "openingHours": {"weekdays": "00.00-24.00", "saturdays": "00.00-24.00", "sundays": "00.00-24.00"},
            "locationLatitude": 59.33, "locationLongitude": 18.06, "featureCodes": []}""", Station::class.java)
        val intent = StationDetailsActivity.newIntent(RuntimeEnvironment.getApplication(), station)
        val activity = Robolectric.buildActivity(StationDetailsActivity::class.java, intent).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Centrum", activity.findViewById<TextView>(R.id.station_details_name_long).text.toString())
        val rows = activity.findViewById<RecyclerView>(R.id.feature_list)
        val texts = (0 until rows.childCount).map { rows.getChildAt(it) to textsOf(rows.getChildAt(it)) }
        assertEquals(true, texts.any { (_, t) -> activity.getString(R.string.station_always_open) in t })

        texts.first { (_, t) -> "+46 8 123 45" in t }.first.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+46 8 123 45", dial.data.toString())
    }

    private fun textsOf(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }
}
