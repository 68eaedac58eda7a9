package com.aldarex.ui.actiondialog

import android.app.AlertDialog
import android.content.DialogInterface

/**
 * This is a custom negative dialog click listener which sends the result to the client indicating that the negative button click has occured.
 *
 * @property configuration the dialog configuration (contains the request code indicating the listener on the client side).
 * @property fragment the dialog fragment (contains the commons as a way to send back the result or send the result to the activity).
 * @property builder the alert dialog builder from Android standard library (should be passed down to get access to this via the callback).
 */
internal class NegativeClickListener(
    val configuration: ActionDialogFragment.Configuration2,
    val fragment: ActionDialogFragment,
    val builder: AlertDialog.Builder
) : DialogInterface.OnClickListener {
    /**
     * Result code 999 marks the negative button. Nothing is sent when the request code is null.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        configuration.requestCode?.let {
            ActionDialogFragment.sendResultFrom(fragment, it, 999, configuration.proxyData)
        }
    }
}
