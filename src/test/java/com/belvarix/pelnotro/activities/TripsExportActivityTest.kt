/*
 * Tests the trip export screen with one vehicle and stored trips in the database. It selects
 * business trips of March 2026 by date range, exports them as CSV and then as an XLS spreadsheet,
 * and reads each written file back. export answers the ACTION_CREATE_DOCUMENT request with a file
 * URI in cacheDir, then waits for an ACTION_VIEW start on that same URI. day and pickDate use
 * Calendar's zero-based months, so month 2 is March and month 4 is May.
 */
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
import android.widget.TextView
import com.belvarix.pelnotro.models.Trip
import com.belvarix.pelnotro.models.Vehicle
import com.belvarix.pelnotro.releaseProcessState
import com.belvarix.pelnotro.waitFor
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
            insert("vehicles", null, Vehicle("Volvo", "ABC123").values())
            // Twenty-eight business trips, one per March day at 09:00; removing _id lets the
            // database assign ids. The personal March trip and the business May trip below must
            // both be left out.
            for (day in 1..28) insert("trips", null, trip("Visit $day", day(2026, 2, day), personal = false).values().apply { remove("_id") })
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
        // Day 31 of zero-based month 2 is the last day of March.
        pickDate(activity, R.id.trip_export_to_date, 2026, 2, 31)
        // The selection's query runs in the background; the screen tells when it holds the 28 business trips of March.
        waitFor { activity.findViewById<TextView>(R.id.trips_export_selected_trips).text.toString() == "Export 28 trips" }

        activity.findViewById<RadioButton>(R.id.trips_export_format_csv).performClick()
        // Each row holds its own trip's times and vehicle, in the trips' order (28 trips, formatted together they mixed).
        val csv = export(activity, "trips.csv").readText().lines()
        assertEquals(29, csv.size)
        // Each expected field is matched with its surrounding quotes. The vehicle appears as name
        // and plate from the Volvo row, whose plate equals the trips' vehicle id.
        for (day in 1..28) listOf("Visit $day", "2026-03-%02d 09:00".format(day), "2026-03-%02d 09:30".format(day), "Volvo (ABC123)").forEach {
            assertTrue(csv[day], csv[day].contains("\"$it\""))
        }

        activity.findViewById<RadioButton>(R.id.trips_export_format_excel).performClick()
        val sheet = HSSFWorkbook(export(activity, "trips.xls").inputStream()).getSheetAt(0)
        // lastRowNum is zero-based, so 28 means row 0 plus 28 trip rows.
        assertEquals(28, sheet.lastRowNum)
        // The first ten cells of every trip row, as text, for order-independent matching within
        // the row.
        val cells = (1..28).map { row -> (0 until 10).map { sheet.getRow(row).getCell(it).toString() } }
        assertTrue(cells.toString(), (1..28).all { cells[it - 1].containsAll(listOf("Visit $it", "2026-03-%02d 09:00".format(it))) })
    }

    private fun export(activity: Activity, name: String): File {
        // Deleting first ensures what is read back was written by this export alone.
        val file = File(app.cacheDir, name).also { it.delete() }
        activity.findViewById<View>(R.id.trip_export_button).performClick()
        idle()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
        // Delivers the file URI as if the user had picked it in the document creator.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Starts other than ACTION_VIEW are skipped; the loop sleeps only when nothing was queued,
        // up to 50 rounds.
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
        // The date field's click is expected to open a DatePickerDialog; the cast fails otherwise.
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
        setVehicleId("ABC123")
        setPersonal(personal)
        setAddressStart("Storgatan 1")
        setAddressEnd("Kajen 2")
        // 5,000 m of distance agrees with the odometer going from 100 to 105.
        setDistance(5_000f)
        setOdometerStart(100)
        setOdometerEnd(105)
        setTimestampStart(start)
        // 1,800,000 ms is 30 minutes, giving the 09:30 end time the CSV check expects.
        setTimestampEnd(Date(start.time + 1_800_000))
    }
}
