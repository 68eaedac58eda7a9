package dialogs

import androidx.appcompat.app.AlertDialog

/** Adds the default button of an information dialog: OK, which closes it. */
fun AlertDialog.Builder.withDefaults(): AlertDialog.Builder = withDismissButton()

/** Adds an OK button that closes the dialog and then runs [callback]. */
fun AlertDialog.Builder.withCallback(callback: () -> Unit): AlertDialog.Builder = showErrorAlertDialog(callback)
