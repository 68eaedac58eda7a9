/*
 * Shows a system date picker and sends the outcome to its target fragment's onActivityResult with
 * the target request code. A chosen date arrives as RESULT_OK with a Date under "DATE", and
 * cancelling arrives as RESULT_CANCELED with no data. An optional upper bound set through
 * setMaxDate is applied when the dialog is built and survives recreation through saved state.
 */
package com.belvarix.extra.join

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.DatePicker
import androidx.appcompat.app.AppCompatDialogFragment
import java.util.Calendar

class DatePickerDialogFragment : AppCompatDialogFragment(), DatePickerDialog.OnDateSetListener {

    companion object {
        private val CLASS_NAME = DatePickerDialogFragment::class.qualifiedName!!
        fun getTagName() = CLASS_NAME
    }

    /**
     * The calendar is reused for every pick. Only year, month and day are overwritten, so the time
     * of day stays as it was when the fragment was created.
     */
    private val calendar = Calendar.getInstance()
    private var maxDate: Long? = null

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
    }

    /**
     * The month is zero-based, as Calendar.MONTH expects, so a pick of 5 March 2020 arrives as
     * (2020, 2, 5) and is stored unchanged.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DATE, day)
        targetFragment?.onActivityResult(
            targetRequestCode,
            Activity.RESULT_OK,
            Intent().putExtra("DATE", calendar.time)
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The bound is restored only when it was saved, so a missing key keeps maxDate null
        // instead of a default value.
        savedInstanceState?.let {
            if (it.containsKey("maxDate")) maxDate = it.getLong("maxDate")
        }
        val today = Calendar.getInstance()
        val dialog = DatePickerDialog(
            activity!!,
            this,
            today[Calendar.YEAR],
            today[Calendar.MONTH],
            today[Calendar.DATE]
        )
        // A null maxDate leaves the picker without an upper bound.
        maxDate?.let {
            dialog.datePicker.maxDate = it
        }
        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        maxDate?.let { outState.putLong("maxDate", it) }
    }

    /**
     * Must be called before the dialog is created, because the value is only read in
     * onCreateDialog.
     */
    fun setMaxDate(maxDate: Long?) {
        this.maxDate = maxDate
    }
}
