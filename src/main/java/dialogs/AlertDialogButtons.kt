/*
 * Each extension sets one button and returns the builder for chaining; both OK helpers use the
 * positive slot, so calling both keeps only the later one.
 */
package dialogs

import androidx.appcompat.app.AlertDialog

/**
 * Adds a cancel button that closes the dialog and then runs [onCancel].
 */
fun AlertDialog.Builder.withCancelButton(onCancel: () -> Unit): AlertDialog.Builder =
    setNegativeButton(android.R.string.cancel) { dialog, _ ->
        dialog.dismiss()
        // The callback starts only after dismiss() has been asked for.
        onCancel()
    }

/**
 * Adds a button that only closes the dialog.
 */
fun AlertDialog.Builder.withDismissButton(): AlertDialog.Builder =
    setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }

/**
 * Adds an OK button that closes the dialog and then runs [onOk], the way out of an error.
 */
fun AlertDialog.Builder.showErrorAlertDialog(onOk: () -> Unit): AlertDialog.Builder =
    setPositiveButton(android.R.string.ok) { dialog, _ ->
        dialog.dismiss()
        onOk()
    }
