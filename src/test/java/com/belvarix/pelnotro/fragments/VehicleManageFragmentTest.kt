/*
 * Drives the vehicle card of the pre-trip screen of TripRecordActivity and checks both its views
 * and the vehicles table, read straight through AppDatabaseHelper. Each test starts the activity,
 * clicks the card to open VehicleManageFragment and submits that dialog with addVehicle. A later
 * click opens VehiclesListFragment, whose rows are the stored vehicles followed by one row that
 * adds a vehicle. Results appear only after queued work has run, so each step idles the main
 * looper and sleeps in bounded loops before asserting.
 */
package com.belvarix.pelnotro.fragments

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.belvarix.pelnotro.activities.TripRecordActivity
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import com.google.android.material.textfield.TextInputLayout
import database.AppDatabaseHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VehicleManageFragmentTest {

    @After
    fun tearDown() = releaseProcessState()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The shadow is told that the activity is not its task's root before setup() runs create,
     * start and resume, so those callbacks already see that state.
     */
    private fun startPreTrip(): TripRecordActivity {
        val controller = Robolectric.buildActivity(TripRecordActivity::class.java, TripRecordActivity.newIntent(app))
        shadowOf(controller.get()).setIsTaskRoot(false)
        return controller.setup().get()
    }

    /**
     * Polls up to 50 times, idling the main looper and sleeping 100 ms in between, so it waits
     * about 5 s at most. A fragment counts only once its view exists, because callers look up
     * views in it at once. The cast is unchecked, so a fragment of another type under the tag
     * fails only where the caller uses it.
     */
    private fun <T : DialogFragment> awaitDialog(activity: TripRecordActivity, tag: String): T {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            @Suppress("UNCHECKED_CAST")
            (activity.supportFragmentManager.findFragmentByTag(tag) as T?)?.takeIf { it.view != null }?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("dialog $tag not shown")
    }

    private fun addVehicle(activity: TripRecordActivity, name: String, plate: String): VehicleManageFragment {
        val dialog = awaitDialog<VehicleManageFragment>(activity, VehicleManageFragment.TAG)
        dialog.requireView().findViewById<EditText>(R.id.vehicle_manage_input_name).setText(name)
        dialog.requireView().findViewById<EditText>(R.id.vehicle_manage_input_license).setText(plate)
        dialog.requireView().findViewById<View>(R.id.vehicle_manage_done).performClick()
        // About 1.5 s of idling and sleeping lets the save and any dismissal finish. The dialog is
        // returned even if it has closed, so a caller can still read the error it shows.
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        return dialog
    }

    private fun storedPlates(): List<String> =
        AppDatabaseHelper(app).readableDatabase.rawQuery("SELECT licensePlate FROM vehicles ORDER BY name", null).use {
            generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList()
        }

    @Test
    fun vehicleAddedFromThePreTripScreenIsStoredChosenAndListed() {
        val activity = startPreTrip()
        activity.findViewById<View>(R.id.vehicle_view).performClick()
        addVehicle(activity, "Company car", "ABC123")

        assertEquals(listOf("ABC123"), storedPlates())
        assertEquals("Company car", activity.findViewById<View>(R.id.vehicle_view)
            .findViewById<TextView>(R.id.vehicle_name).text.toString())

        Thread.sleep(600) // the vehicle card takes one click per 500 ms
        activity.findViewById<View>(R.id.vehicle_view).performClick()
        val list = awaitDialog<VehiclesListFragment>(activity, VehiclesListFragment.TAG)
        val rows = list.requireView().findViewById<ViewGroup>(R.id.vehicles_recycler_view)
        // Waits at most 20 rounds of 50 ms for the adapter to lay out both rows.
        repeat(20) { if (rows.childCount < 2) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
        assertEquals(2, rows.childCount) // the vehicle and the row that adds one
        assertEquals("ABC123", rows.getChildAt(0).findViewById<TextView>(R.id.vehicle_license_plate).text.toString())
    }

    @Test
    fun secondVehicleWithAStoredPlateIsRefused() {
        val activity = startPreTrip()
        activity.findViewById<View>(R.id.vehicle_view).performClick()
        addVehicle(activity, "Company car", "ABC123")
        Thread.sleep(600)
        activity.findViewById<View>(R.id.vehicle_view).performClick()
        val rows = awaitDialog<VehiclesListFragment>(activity, VehiclesListFragment.TAG)
            .requireView().findViewById<ViewGroup>(R.id.vehicles_recycler_view)
        repeat(20) { if (rows.childCount < 2) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
        // Row 1 is the row that adds a vehicle; clicking it opens VehicleManageFragment again for
        // the duplicate.
        rows.getChildAt(1).findViewById<View>(R.id.vehicle_view).performClick()

        val dialog = addVehicle(activity, "Van", "ABC123")

        // The plate is refused even under another name: the table still holds one row, and the
        // error shows on license_plate_input_layout.
        assertEquals(listOf("ABC123"), storedPlates())
        assertEquals(app.getString(R.string.vehicle_manage_existing_license_plate_error),
            dialog.requireView().findViewById<TextInputLayout>(R.id.license_plate_input_layout).error.toString())
    }

    @Test
    fun vehicleSwipedRightIsEditedAndSwipedLeftIsDeleted() {
        val activity = startPreTrip()
        activity.findViewById<View>(R.id.vehicle_view).performClick()
        addVehicle(activity, "Company car", "ABC123")
        Thread.sleep(600)
        activity.findViewById<View>(R.id.vehicle_view).performClick()
        val rows = awaitDialog<VehiclesListFragment>(activity, VehiclesListFragment.TAG)
            .requireView().findViewById<RecyclerView>(R.id.vehicles_recycler_view)
        repeat(20) { if (rows.childCount < 2) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
        // ItemTouchHelper is attached to the list as an item decoration. Its private mCallback
        // field is read by reflection so that onSwiped can be called directly instead of dragging
        // a row.
        val swipe = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get((0 until rows.itemDecorationCount).map { rows.getItemDecorationAt(it) }
                .filterIsInstance<ItemTouchHelper>().first()) as ItemTouchHelper.Callback

        // Swiping right opens the edit dialog for row 0. Unlike in the previous test, reusing
        // ABC123 is accepted when editing the vehicle that holds it, and the row is changed in
        // place rather than added.
        swipe.onSwiped(rows.getChildViewHolder(rows.getChildAt(0)), ItemTouchHelper.RIGHT)
        addVehicle(activity, "Pool car", "ABC123")
        assertEquals(listOf("Pool car|ABC123"), storedVehicles())

        swipe.onSwiped(rows.getChildViewHolder(rows.getChildAt(0)), ItemTouchHelper.LEFT)
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertEquals(emptyList<String>(), storedVehicles())
    }

    private fun storedVehicles(): List<String> =
        AppDatabaseHelper(app).readableDatabase.rawQuery("SELECT name, licensePlate FROM vehicles", null).use {
            generateSequence { if (it.moveToNext()) "${it.getString(0)}|${it.getString(1)}" else null }.toList()
        }
}
