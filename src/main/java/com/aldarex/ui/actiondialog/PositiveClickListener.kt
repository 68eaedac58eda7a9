package com.aldarex.ui.actiondialog

import android.app.AlertDialog
import android.content.DialogInterface

/**
 * This is a custom positive dialog click listener which sends the result to the client indicating that the positive button click has occured.
 *
 * @property configuration the dialog configuration (contains the request code indicating the listener on the client side).
 * @property fragment the dialog fragment (contains the commons as a way to send back the result or send the result to the activity).
 * @property builder the alert dialog builder from Android standard library (should be passed down to get access to this via the callback).
 */
internal class PositiveClickListener(
    private val configuration: ActionDialogFragment.Configuration2,
    private val fragment: ActionDialogFragment,
    private val builder: AlertDialog.Builder
) : DialogInterface.OnClickListener {
    /**
     * Result code 100 marks the positive button. Nothing is sent when the request code is null.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        configuration.requestCode?.let {
            ActionDialogFragment.sendResultFrom(fragment, it, 100, configuration.proxyData)
        }
    }
}
