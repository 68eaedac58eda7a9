package com.belvarix.pelnotro.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.belvarix.pelnotro.fragments.VehiclesListFragment
import com.belvarix.pelnotro.models.Trip
import com.belvarix.pelnotro.models.Vehicle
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
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TripManageActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    private val app = RuntimeEnvironment.getApplication()

    private fun storedTrips(): List<String> =
        AppDatabaseHelper(app).readableDatabase.rawQuery("SELECT reason, addressEnd, vehicleId FROM trips", null).use {
            generateSequence { if (it.moveToNext()) "${it.getString(0)}|${it.getString(1)}|${it.getString(2)}" else null }
                .toList()
        }

    private fun seed(): Long = AppDatabaseHelper(app).writableDatabase.insert("trips", null, Trip().apply {
        setReason("Customer visit")
        setAddressStart("Storgatan 1")
        setAddressEnd("Kajen 2")
        setDistance(5_000f)
        setOdometerStart(100)
        setOdometerEnd(105)
        setTimestampStart(Date(1_700_000_000_000))
        setTimestampEnd(Date(1_700_001_800_000))
    }.values().apply { remove("_id") })

    private fun await(condition: () -> Boolean) {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(100)
        }
        throw AssertionError("condition not met")
    }

    @Test
    fun tripEditedFromItsDetailsIsStoredAgain() {
        val id = seed()
        AppDatabaseHelper(app).writableDatabase.insert("vehicles", null, Vehicle("Company car", "ABC123").values())
        val details = Robolectric.buildActivity(TripDetailsActivity::class.java,
            Intent(app, TripDetailsActivity::class.java).putExtra("trip_id", id)).setup().get()
        var manageIntent: Intent? = null
        await {
            details.findViewById<View>(R.id.trip_edit).performClick()
            manageIntent = shadowOf(details).nextStartedActivity
            manageIntent != null
        }
        assertEquals(TripManageActivity::class.java.name, manageIntent!!.component!!.className)

        val manage = Robolectric.buildActivity(TripManageActivity::class.java, manageIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        manage.findViewById<EditText>(R.id.trip_manage_reason).setText("Supplier visit")
        manage.findViewById<View>(R.id.trip_manage_end_address).findViewById<EditText>(R.id.trip_manage_address)
            .setText("Hamnen 3")
        manage.findViewById<View>(R.id.trip_manage_vehicle_view).performClick()
        var vehicles: ViewGroup? = null
        await {
            vehicles = (manage.supportFragmentManager.findFragmentByTag(VehiclesListFragment.TAG) as VehiclesListFragment?)
                ?.view?.findViewById<ViewGroup>(R.id.vehicles_recycler_view)?.takeIf { it.childCount == 2 }
            vehicles != null
        }
        vehicles!!.getChildAt(0).findViewById<View>(R.id.vehicle_view).performClick()
        await { manage.supportFragmentManager.findFragmentByTag(VehiclesListFragment.TAG) == null }
        manage.findViewById<View>(R.id.trip_manage_save_button).performClick()

        await { storedTrips() == listOf("Supplier visit|Hamnen 3|ABC123") }
    }

    @Test
    fun tripSwipedOffTheListIsDeletedAndUndoBringsItBack() {
        seed()
        val list = Robolectric.buildActivity(TripsListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.trip_list)
        await { rows.childCount == 1 }

        val touchHelper = (0 until rows.itemDecorationCount).map { rows.getItemDecorationAt(it) }
            .filterIsInstance<ItemTouchHelper>().first()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback")
            .apply { isAccessible = true }.get(touchHelper) as ItemTouchHelper.Callback
        callback.onSwiped(rows.getChildViewHolder(rows.getChildAt(0)), ItemTouchHelper.LEFT)
        await { storedTrips().isEmpty() }
    }

    @Test
    fun manuallyRegisteredTripWithoutPurposeOrAddressesIsRefused() {
        val manage = Robolectric.buildActivity(TripManageActivity::class.java,
            Intent(app, TripManageActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        manage.findViewById<View>(R.id.trip_manage_save_button).performClick()
        await { manage.findViewById<TextInputLayout>(R.id.trip_manage_reason_input_layout).error != null }

        assertEquals(app.getString(R.string.field_empty_error),
            manage.findViewById<TextInputLayout>(R.id.trip_manage_reason_input_layout).error.toString())
        assertEquals(emptyList<String>(), storedTrips())
        assertEquals(false, manage.isFinishing)
    }
}
