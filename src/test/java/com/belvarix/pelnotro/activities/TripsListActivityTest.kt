/*
 * Walks from the root screen's More tab to the drivers' log list, then to a trip's details, then
 * through the list's overflow menu, which must start the record, manual registration and export
 * screens. Robolectric does not launch started activities, so each intent taken from
 * nextStartedActivity builds the next screen. The helpers search visible view trees for exact text
 * and poll the main looper up to 50 times with 100 ms sleeps. A BackEndStandIn is started once for
 * the class and shut down after it.
 */
package com.belvarix.pelnotro.activities

import android.content.Intent
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.belvarix.pelnotro.models.Trip
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import database.AppDatabaseHelper
import backend.BackEndStandIn
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TripsListActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    @Test
    fun moreTabOpensTheStoredTripsWhichOpenTheirDetailsAndTheMenuStartsTheTripScreens() {
        val app = RuntimeEnvironment.getApplication()
        AppDatabaseHelper(app).writableDatabase.apply {
            // Two trips with distinct reasons and start addresses; removing _id lets the database
            // assign ids.
            insert("trips", null, trip("Customer visit", "Storgatan 1", 12_400f, 1_000).values().apply { remove("_id") })
            insert("trips", null, trip("Depot", "Kajen 2", 800f, 2_000).values().apply { remove("_id") })
        }

        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        root.findViewById<BottomNavigationView>(R.id.rootNavigation).selectedItemId = R.id.root_section_more
        // The tab row is found by its label text from the string resource, not by id.
        val driversLog = awaitView(root.window.decorView) { findText(it, app.getString(R.string.tab_drivers_log)) }
        clickRow(driversLog)
        val listIntent = shadowOf(root).nextStartedActivity
        assertEquals(TripsListActivity::class.java.name, listIntent.component!!.className)

        val list = Robolectric.buildActivity(TripsListActivity::class.java, listIntent).setup().get()
        val visit = awaitView(list.window.decorView) { findText(it, "Customer visit") }
        // One list row for each of the two stored trips.
        assertEquals(2, list.findViewById<ViewGroup>(R.id.trip_list).childCount)
        clickRow(visit)
        val detailsIntent = awaitStarted(list)
        assertEquals(TripDetailsActivity::class.java.name, detailsIntent.component!!.className)

        val details = Robolectric.buildActivity(TripDetailsActivity::class.java, detailsIntent).setup().get()
        // The start address showing means the trip's details have loaded.
        awaitView(details.window.decorView) { findText(it, "Storgatan 1") }
        assertEquals("Customer visit", details.findViewById<TextView>(R.id.toolbar_title).text.toString())

        // For each item, the drivers' log action is clicked to open its popup. The popup's
        // ListView is located, and the row whose MenuItem has the item's id is clicked. The
        // started class names are kept in item order for the assertion.
        val started = listOf(R.id.start_trip_menu, R.id.register_manually_menu, R.id.export_trips_menu).map { item ->
            shadowOf(list).clickMenuItem(R.id.drivers_log_menu)
            shadowOf(Looper.getMainLooper()).idle()
            val menu = findList(shadowOf(app).latestPopupWindow.contentView)!!
            val position = (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == item }
            menu.performItemClick(menu.adapter.getView(position, null, menu), position, menu.adapter.getItemId(position))
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(list).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(TripRecordActivity::class.java.name, TripManageActivity::class.java.name,
            TripsExportActivity::class.java.name), started)
    }

    private fun trip(reason: String, addressStart: String, distance: Float, odometerStart: Int) = Trip().apply {
        setReason(reason)
        setAddressStart(addressStart)
        setAddressEnd("Hamnen")
        setDistance(distance)
        setOdometerStart(odometerStart)
        // The end reading adds whole kilometres: 12,400 m from 1,000 gives 1,012, and 800 m from
        // 2,000 stays 2,000.
        setOdometerEnd(odometerStart + (distance / 1000).toInt())
        setTimestampStart(Date(1_700_000_000_000))
        // 900,000 ms after the start, a 15-minute trip.
        setTimestampEnd(Date(1_700_000_900_000))
    }

    private fun clickRow(view: View) {
        var row: View? = view
        // Climbs from the text view to the first ancestor with a click listener; !! fails the test
        // if none exists.
        while (row != null && !row.hasOnClickListeners()) row = row.parent as? View
        row!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun awaitStarted(activity: android.app.Activity): Intent {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("no activity started")
    }

    private fun awaitView(root: View, find: (View) -> View?): View {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            find(root)?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("view not shown")
    }

    /**
     * Depth-first search returning the first ListView in the tree.
     */
    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    private fun findText(view: View, text: String): View? = when {
        // A view that is not visible is skipped along with its whole subtree, so only shown text
        // matches.
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    companion object {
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
