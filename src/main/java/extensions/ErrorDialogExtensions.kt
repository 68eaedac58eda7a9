package extensions

import androidx.appcompat.app.AlertDialog
import com.belvarix.pelnotro.views.ErrorDisplayItem
import dialogs.ErrorDialogs

/**
 * Builds the error dialog for [item] from [builder].
 */
fun buildErrorDialog(builder: AlertDialog.Builder, item: ErrorDisplayItem): AlertDialog =
    ErrorDialogs.create(builder, item)
