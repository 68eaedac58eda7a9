/*
 * Shows ActionDialogFragment inside a bare FragmentActivity, clicks one of its buttons and checks
 * the Bundle that reaches a fragment-result listener. The helper registers the listener before
 * showing the dialog, so the result sent on click is caught. Each test ends with
 * releaseProcessState.
 */
package com.aldarex.ui.actiondialog

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.dorronex.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.belvarix.pelnotro.releaseProcessState
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActionDialogFragmentTest {

    @After
    fun tearDown() = releaseProcessState()

    private fun showDialog(results: MutableList<Bundle>): AlertDialog {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The listener key matches the first Configuration2 argument. A result sent under any
        // other key would leave the list empty.
        activity.supportFragmentManager.setFragmentResultListener("confirm", activity) { _, result ->
            results.add(result)
        }
        // This bundle comes back unchanged under ACTION_DIALOG_DATA_ARG, as the positive-button
        // test checks.
        val proxyData = Bundle().apply { putString("stationId", "42") }
        val fragment = ActionDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelable(
                    "ARG_CONFIGURATION",
                    ActionDialogFragment.Configuration2(
                        "confirm", R.string.app_name, null, R.string.app_name, null,
                        android.R.string.ok, android.R.string.cancel, proxyData
                    )
                )
            }
        }
        fragment.show(activity.supportFragmentManager, "dialog")
        // Idling runs the show transaction, so fragment.dialog exists when it is read.
        shadowOf(Looper.getMainLooper()).idle()
        return fragment.dialog as AlertDialog
    }

    @Test
    fun positiveButtonSendsResultToCallersListener() {
        val results = mutableListOf<Bundle>()
        val dialog = showDialog(results)
        assertTrue(dialog.isShowing)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling delivers the result posted by the click before the list is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, results.size)
        assertEquals(100, results[0].getInt("ACTION_DIALOG_RESULT_ARG"))
        val data = results[0].getParcelable<Bundle>("ACTION_DIALOG_DATA_ARG")
        assertEquals("42", data!!.getString("stationId"))
    }

    @Test
    fun negativeButtonSendsItsOwnResultCode() {
        val results = mutableListOf<Bundle>()
        showDialog(results).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // single() also fails unless exactly one result arrived.
        assertEquals(999, results.single().getInt("ACTION_DIALOG_RESULT_ARG"))
    }
}
