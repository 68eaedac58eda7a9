/*
 * create(builder, item) copies an ErrorDisplayItem's texts, buttons and actions onto the builder
 * and returns the built dialog without showing it; the other methods build or delegate.
 */
package dialogs

import androidx.appcompat.app.AlertDialog
import com.belvarix.pelnotro.views.ErrorDisplayItem

/**
 * Fills an alert dialog builder from an [ErrorDisplayItem]: a string wins over its resource id, and
 * a resource id of 0 leaves that part out.
 */
object ErrorDialogs {

    fun create(builder: AlertDialog.Builder, item: ErrorDisplayItem): AlertDialog {
        // For example, a null title with titleRes 0 leaves the title null, so the dialog shows
        // none.
        val title = item.title ?: item.titleRes.takeIf { it != 0 }?.let { builder.context.getString(it) }
        val message = item.message ?: item.messageRes.takeIf { it != 0 }?.let { builder.context.getString(it) }
        builder.setTitle(title)
            .setMessage(message)
            .setCancelable(item.cancelable)
        val ok = item.ok ?: item.okRes.takeIf { it != 0 }?.let { builder.context.getString(it) }
        if (ok != null) {
            builder.setPositiveButton(ok) { _, _ -> item.okAction?.invoke() }
        }
        // Cancel takes only a resource id, so cancelRes 0 means no cancel button.
        if (item.cancelRes != 0) {
            builder.setNegativeButton(item.cancelRes) { _, _ -> item.cancelAction?.invoke() }
        }
        // Fires however the dialog closes, so after a button click dismissAction runs after
        // okAction or cancelAction.
        builder.setOnDismissListener { item.dismissAction?.invoke() }
        return builder.create()
    }

    /** The dialog of a builder the caller filled itself. */
    fun create(builder: AlertDialog.Builder): AlertDialog = builder.create()

    /** The dialog of a builder the caller filled itself, as error dialogs look. */
    fun styled(builder: AlertDialog.Builder): AlertDialog = builder.create()

    fun createErrorDialog(builder: AlertDialog.Builder, item: ErrorDisplayItem): AlertDialog = create(builder, item)
}
