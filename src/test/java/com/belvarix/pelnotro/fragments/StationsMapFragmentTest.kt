/*
 * Tests the stations map of RootActivity against backEnd. setUp serves two SE stations, and only
 * the second has feature 7. The class setup serves the feature list, the feature groups and the
 * app config. startMap waits until the map holds the expected number of markers. mapOf reaches the
 * GoogleMap through the MapView in the view tree, and chooseFromMapMenu opens the map menu and
 * picks an entry by title from the latest dialog. The tests cover search, the feature filter, a
 * region change, the car-wash map, and station details with their call and route intents.
 */
package com.belvarix.pelnotro.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackEndStandIn
import com.belvarix.pelnotro.activities.CarWashMapActivity
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.activities.StationDetailsActivity
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.textsOf
import com.belvarix.pelnotro.idleMainLooper as idle
import com.belvarix.pelnotro.waitFor
import com.dorronex.android.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import common.PreferencesStore
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StationsMapFragmentTest {

    @Before
    fun setUp() {
        // Centrum has no features and Hamnen has code 7, which the class setup names Car wash, so
        // filtering by Car wash must leave one marker.
        backEnd.put("api/v1/stations/SE", "[${station(1, "Centrum", 59.33, 18.06, "[]")}, ${station(2, "Hamnen", 57.70, 11.97, "[7]")}]")
        PreferencesStore(RuntimeEnvironment.getApplication()).preferredRegion().set("SE")
    }

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun mapShowsTheStationsOfTheRegionFromTheBackEnd() {
        // Passes once both SE stations from setUp appear as markers.
        startMap()
    }

    @Test
    fun searchListsMatchingStationsAndPickingOneSelectsItOnTheMap() {
        val activity = startMap()
        chooseFromMapMenu(activity, R.string.search_menu_title)
        val search = activity.supportFragmentManager.findFragmentByTag(StationsSearchFragment.TAG) as DialogFragment
        // hamn matches only Hamnen, so the results list must settle at exactly one row.
        search.requireView().findViewById<EditText>(R.id.search_edit_text).setText("hamn")
        val results = search.requireView().findViewById<RecyclerView>(R.id.stations_list)
        waitFor { results.childCount == 1 }

        results.getChildAt(0).performClick()
        idle()

        // Picking a result must remove the search dialog and show the chosen station on the card.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag(StationsSearchFragment.TAG))
        val card = activity.findViewById<View>(R.id.station_card_view)
        waitFor { card.findViewById<TextView>(R.id.name).text.toString() == "Hamnen" }
    }

    @Test
    fun chosenFeatureLimitsTheStationsShownAndStaysChosen() {
        val activity = startMap()
        chooseFromMapMenu(activity, R.string.filter_menu_title)
        val filter = activity.supportFragmentManager.findFragmentByTag(StationsFilterFragment.TAG) as DialogFragment
        // The filter's list is found by type, as the first ListView in its view tree.
        val list = findView(filter.requireView()) { it is ListView } as ListView
        waitFor { list.adapter != null && list.adapter.count > 0 }
        // Each row is rendered through the adapter to find the one whose texts include Car wash;
        // performItemClick with that row's view selects it as a tap would.
        val carWash = (0 until list.adapter.count).first { "Car wash" in textsOf(list.adapter.getView(it, null, list)) }
        list.performItemClick(list.adapter.getView(carWash, null, list), carWash, carWash.toLong())
        filter.requireView().findViewById<View>(R.id.apply_button).performClick()
        idle()

        waitFor { markersOf(activity) == 1 }
        // A second RootActivity that settles at one marker shows the chosen feature was kept
        // beyond the first activity.
        startMap(markers = 1)
    }

    @Test
    fun choosingAnotherRegionShowsItsStations() {
        // Only one NO station is served, so after choosing Norway the map must show one marker and
        // the region preference must read NO.
        backEnd.put("api/v1/stations/NO", "[${station(3, "Fjorden", 60.39, 5.32, "[]", "NO")}]")
        val activity = startMap()
        chooseFromMapMenu(activity, R.string.action_view_other_region)
        chooseFromDialog(activity.getString(R.string.norway))

        waitFor { markersOf(activity) == 1 }
        assertEquals("NO", PreferencesStore(activity).preferredRegion().get())
    }

    @Test
    fun carWashMapShowsTheCarWashStationsWithTheirStatus() {
        // Status 0 for site 2, Hamnen, must show as the vacant text on the car-wash card.
        backEnd.put("api/v1/carwash", """[{"siteId": 2, "status": 0, "type": "carwash"}]""")
        val root = startMap()
        chooseFromMapMenu(root, R.string.find_car_wash_menu_title)
        val intent = shadowOf(root).nextStartedActivity
        val activity = Robolectric.buildActivity(CarWashMapActivity::class.java, intent).setup().get()
        waitFor { markersOf(activity) == 1 }

        // Tapping the only marker opens its station card, whose open-hours line then shows the
        // car-wash status.
        mapOf(activity).let { map -> map.tap(map.markers[0]) }

        val openHours = activity.findViewById<View>(R.id.station_card_view).findViewById<TextView>(R.id.open_hours)
        waitFor { openHours.text.toString() == activity.getString(R.string.station_details_car_wash_vacant) }
    }

    @Test
    fun stationDetailsShowTheStationAndItsCallAndRouteActionsStartTheirIntents() {
        // Status 1 for Hamnen must show in the details feature list as occupied, next to the
        // always-open text and Car wash.
        backEnd.put("api/v1/carwash/2", """[{"siteId": 2, "status": 1, "type": "carwash"}]""")
        val root = startMap()
        // Hamnen is picked by latitude 57.70 within 0.01 rather than by marker index.
        mapOf(root).let { map -> map.tap(map.markers.first { Math.abs(it.position.latitude - 57.70) < 0.01 }) }
        waitFor { root.findViewById<View>(R.id.station_info).isShown }
        root.findViewById<View>(R.id.station_info).performClick()
        idle()
        val intent = shadowOf(root).nextStartedActivity
        val activity = Robolectric.buildActivity(StationDetailsActivity::class.java, intent).setup().visible().get()

        assertEquals("Hamnen", activity.findViewById<TextView>(R.id.station_details_name_long).text.toString())
        assertEquals(true, "Gatan 2" in activity.findViewById<TextView>(R.id.station_details_address).text)
        val rows = activity.findViewById<RecyclerView>(R.id.feature_list)
        val occupied = activity.getString(R.string.station_details_car_wash_occupied)
        // Opening hours of 00.00-24.00 on every day must show as the always-open text.
        waitFor { textsOf(rows).containsAll(listOf(activity.getString(R.string.station_always_open), "Car wash", occupied)) }

        (0 until rows.childCount).map { rows.getChildAt(it) }.first { "+46 8 102" in textsOf(it) }.performClick()
        idle()
        // The phone row holds the number station builds from id 2, +46 8 102, and must start
        // ACTION_DIAL with that number as a tel: URI.
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+46 8 102", dial.data.toString())

        activity.findViewById<View>(R.id.button_route).performClick()
        idle()
        // The expected route URI is built from the address text on screen, URI-encoded after
        // geo:0,0?q=.
        assertEquals("geo:0,0?q=" + Uri.encode(activity.findViewById<TextView>(R.id.station_details_address).text.toString()),
            shadowOf(activity).nextStartedActivity.data.toString())
    }

    /**
     * The default of 2 matches both SE stations from setUp; the filter test passes 1.
     */
    private fun startMap(markers: Int = 2): RootActivity {
        val activity = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        waitFor { markersOf(activity) == markers }
        return activity
    }

    private fun markersOf(activity: Activity) = mapOf(activity).markers.size

    /**
     * map is read right after getMapAsync, so the callback must already have run; otherwise map!!
     * throws.
     */
    private fun mapOf(activity: Activity): GoogleMap {
        var map: GoogleMap? = null
        (findView(activity.window.decorView) { it is MapView } as MapView).getMapAsync { map = it }
        return map!!
    }

    private fun chooseFromMapMenu(activity: RootActivity, title: Int) {
        shadowOf(activity).clickMenuItem(R.id.station_map_menu)
        chooseFromDialog(activity.getString(title))
    }

    /**
     * The latest dialog may be an AppCompat or a framework AlertDialog, so both list views are
     * handled. The entry is matched by each adapter item's toString, and first throws if none
     * matches.
     */
    private fun chooseFromDialog(text: String) {
        idle()
        val list = when (val dialog = ShadowDialog.getLatestDialog()) {
            is AlertDialog -> dialog.listView
            else -> (dialog as android.app.AlertDialog).listView
        }
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text }
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        idle()
    }

    companion object {
        private val backEnd = BackEndStandIn()

        @BeforeClass
        @JvmStatic
        fun startBackEnd() {
            backEnd.start()
            // Feature 7 is Car wash in English and belongs to the SE services group; NO has no
            // groups, and the config lists no features or payment providers.
            backEnd.put("api/v1/stations/features/en", """[{"code": 7, "languageCode": "en", "displayText": "Car wash", "imageName": "carwash"}]""")
            backEnd.put("api/v1/stations/features/groups/SE", """[{"groupID": 1, "groupTypeName": "services", "title": "Services", "countryCode": "SE", "featureCodes": [7]}]""")
            backEnd.put("api/v1/stations/features/groups/NO", "[]")
            backEnd.put("api/v1/config", """{"features": {}, "paymentServiceProviders": []}""")
        }

        @AfterClass
        @JvmStatic
        fun stopBackEnd() = backEnd.shutdown()

        /**
         * Builds one station's JSON with address Gatan plus the id and phone +46 8 10 plus the id,
         * open all day every day; features is a raw JSON array string such as [7].
         */
        fun station(id: Int, name: String, lat: Double, lng: Double, features: String, country: String = "SE") = """
            {"stationId": $id, "name": "$name", "address": "Gatan $id", "city": "Stad", "countryCode": "$country", "type": "priretia", "phoneNumber": "+46 8 10$id",
             "openingHours": {"weekdays": "00.00-24.00", "saturdays": "00.00-24.00", "sundays": "00.00-24.00"},
             "locationLatitude": $lat, "locationLongitude": $lng, "featureCodes": $features}"""

        /** Starts the app in Sweden and opens the card of the map's only station. */
        fun openOnlyStationCard(): RootActivity {
            PreferencesStore(RuntimeEnvironment.getApplication()).preferredRegion().set("SE")
            val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
            var map: GoogleMap? = null
            (findView(root.window.decorView) { it is MapView } as MapView).getMapAsync { map = it }
            // Expects exactly one marker, so the backEnd in use must serve a single SE station,
            // unlike the two that setUp here serves.
            waitFor { map!!.markers.size == 1 }
            map!!.tap(map!!.markers[0])
            waitFor { root.findViewById<View>(R.id.station_info).isShown }
            return root
        }

        /**
         * Searches depth first: the view itself is tested before its children, the first match in
         * child order wins, and null comes back when nothing matches.
         */
        fun findView(view: View, match: (View) -> Boolean): View? = when {
            match(view) -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findView(view.getChildAt(it), match) }
            else -> null
        }

    }
}
