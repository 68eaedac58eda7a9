package com.belvarix.pelnotro.activities

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import com.belvarix.pelnotro.models.Trip
import com.belvarix.pelnotro.releaseProcessState
import com.dorronex.android.R
import database.AppDatabaseHelper
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TripsExportActivityTest {

    @After
    fun tearDown() = releaseProcessState()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun businessTripsOfThePeriodAreExportedAndOpenedAsCsvAndAsSpreadsheet() {
        AppDatabaseHelper(app).writableDatabase.apply {
            insert("trips", null, trip("Customer visit", day(2026, 2, 10), personal = false).values().apply { remove("_id") })
            insert("trips", null, trip("Supplier", day(2026, 2, 20), personal = false).values().apply { remove("_id") })
            insert("trips", null, trip("Holiday", day(2026, 2, 15), personal = true).values().apply { remove("_id") })
            insert("trips", null, trip("Fair", day(2026, 4, 2), personal = false).values().apply { remove("_id") })
        }
        val activity = Robolectric.buildActivity(TripsExportActivity::class.java,
            Intent(app, TripsExportActivity::class.java)).setup().get()
        idle()

        activity.findViewById<RadioButton>(R.id.trips_export_selection_mode_range).performClick()
        activity.findViewById<CheckBox>(R.id.checkbox_business).isChecked = true
        activity.findViewById<CheckBox>(R.id.checkbox_personal).isChecked = false
        pickDate(activity, R.id.trip_export_from_date, 2026, 2, 1)
        pickDate(activity, R.id.trip_export_to_date, 2026, 2, 31)

        activity.findViewById<RadioButton>(R.id.trips_export_format_csv).performClick()
        val csv = export(activity, "trips.csv").readText().lines()
        assertEquals(3, csv.size)
        assertTrue(csv[1], csv[1].contains("\"Customer visit\""))
        assertTrue(csv[2], csv[2].contains("\"Supplier\""))

        activity.findViewById<RadioButton>(R.id.trips_export_format_excel).performClick()
        val sheet = HSSFWorkbook(export(activity, "trips.xls").inputStream()).getSheetAt(0)
        assertEquals(2, sheet.lastRowNum)
        val purposes = (1..2).map { row -> (0 until 10).map { sheet.getRow(row).getCell(it).toString() } }
        assertTrue(purposes.toString(), purposes[0].contains("Customer visit") && purposes[1].contains("Supplier"))
    }

    private fun export(activity: Activity, name: String): File {
        val file = File(app.cacheDir, name).also { it.delete() }
        activity.findViewById<View>(R.id.trip_export_button).performClick()
        idle()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        repeat(50) {
            idle()
            val opened = shadowOf(activity).nextStartedActivity
            if (opened?.action == Intent.ACTION_VIEW) { assertEquals(Uri.fromFile(file), opened.data); return file }
            if (opened == null) Thread.sleep(100)
        }
        throw AssertionError("$name was not exported and opened")
    }

    private fun pickDate(activity: Activity, field: Int, year: Int, month: Int, dayOfMonth: Int) {
        activity.findViewById<View>(field).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(year, month, dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun day(year: Int, month: Int, dayOfMonth: Int): Date =
        Calendar.getInstance().apply { clear(); set(year, month, dayOfMonth, 9, 0) }.time

    private fun trip(reason: String, start: Date, personal: Boolean) = Trip().apply {
        setReason(reason)
        setPersonal(personal)
        setAddressStart("Storgatan 1")
        setAddressEnd("Kajen 2")
        setDistance(5_000f)
        setOdometerStart(100)
        setOdometerEnd(105)
        setTimestampStart(start)
        setTimestampEnd(Date(start.time + 1_800_000))
    }
}
