/*
 * Shows the platform date picker, opened on today's date. When the user sets a date, the fragment
 * sends it as a java.util.Date under the extra key "DATE" to the target fragment's
 * onActivityResult, with RESULT_OK and the target request code. A target fragment must be set
 * before showing, otherwise the chosen date is not delivered anywhere.
 */
package com.belvarix.view

import android.app.Activity
import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.DatePicker
import androidx.appcompat.app.AppCompatDialogFragment
import java.util.Calendar

class DatePickerDialogFragment :
    AppCompatDialogFragment(), OnDateSetListener {

    companion object {
        private val className = DatePickerDialogFragment::class.qualifiedName as String
    }

    private val calendar: Calendar = Calendar.getInstance()

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        // Only the date fields are replaced, so the Date sent keeps the time of day from when this
        // fragment was created.
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, day)

        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent().apply {
            putExtra("DATE", calendar.time)
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val c = Calendar.getInstance()
        // Calendar.MONTH is zero-based, which is the same range that DatePickerDialog expects, so
        // no offset is needed.
        return DatePickerDialog(
            activity as Context,
            this,
            c.get(Calendar.YEAR),
            c.get(Calendar.MONTH),
            c.get(Calendar.DAY_OF_MONTH)
        )
    }
}
