/*
 * Static helpers that build and show platform AlertDialogs from resource ids. Every method returns
 * silently on a null context, so callers need no null check. The alert, the confirm dialog and the
 * two settings alerts share one title-and-message builder. The settings alerts add a button that
 * starts a system settings screen, and the region picker lists business units by their country
 * names.
 */
package com.belvarix.pelnotro.utils

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.belvarix.pelnotro.models.BusinessUnit
import com.dorronex.android.R
import common.PreferencesStore

/** The app's standard alert dialogs. */
object DialogUtils {

    var settings: PreferencesStore? = null
        private set

    @JvmStatic
    fun init(settings: PreferencesStore?) {
        this.settings = settings
    }

    @JvmStatic
    fun showAlert(context: Context?, titleRes: Int, messageRes: Int) {
        context ?: return
        // The OK button has no listener, so tapping it only closes the dialog.
        builder(context, titleRes, messageRes).setPositiveButton(android.R.string.ok, null).show()
    }

    @JvmStatic
    fun showDialog(context: Context?, titleRes: Int, messageRes: Int) = showAlert(context, titleRes, messageRes)

    @JvmStatic
    fun showDialog(context: Context?, titleRes: Int, messageRes: Int, positiveRes: Int, action: () -> Unit) {
        context ?: return
        // The action runs only from the positive button. Cancel, Back or a touch outside close the
        // dialog without running it.
        builder(context, titleRes, messageRes)
            .setPositiveButton(positiveRes) { _, _ -> action() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    @JvmStatic
    fun showDialogWithAction(context: Context?, titleRes: Int, messageRes: Int, action: () -> Unit) =
        showDialog(context, titleRes, messageRes, android.R.string.ok, action)

    /** Offers to open this app's page of the system settings, where permissions are granted. */
    @JvmStatic
    fun showPermissionAlert(context: Context?, titleRes: Int, messageRes: Int) {
        context ?: return
        // The "package" URI carrying this app's package name opens the settings screen on this
        // app's own details page.
        showDialog(context, titleRes, messageRes, R.string.dialog_open_settings) {
            context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            )
        }
    }

    /** Offers to open the system settings screen that [settingsAction] names. */
    @JvmStatic
    fun showSettingsAlert(context: Context?, titleRes: Int, messageRes: Int, settingsAction: String) {
        context ?: return
        showDialog(context, titleRes, messageRes, R.string.dialog_open_settings) {
            // The action string must name a settings screen that exists on the device, or
            // startActivity throws ActivityNotFoundException.
            context.startActivity(Intent(settingsAction))
        }
    }

    @JvmStatic
    fun showRegionDialog(context: Context?, units: List<BusinessUnit>, onSelected: (BusinessUnit) -> Unit) {
        context ?: return
        // Labels are built in list order, so the tapped index picks the matching unit: tapping the
        // second label passes units[1].
        AlertDialog.Builder(context)
            .setTitle(R.string.region_picker_title)
            .setItems(units.map { context.getString(it.countryNameResource) }.toTypedArray()) { _, which ->
                onSelected(units[which])
            }
            .show()
    }

    @JvmStatic
    fun showBusinessUnitPicker(context: Context?, units: List<BusinessUnit>, onSelected: (BusinessUnit) -> Unit) =
        showRegionDialog(context, units, onSelected)

    private fun builder(context: Context, titleRes: Int, messageRes: Int) =
        AlertDialog.Builder(context).setTitle(titleRes).setMessage(messageRes)

    /** A dialog that shows one message with an OK button. */
    class MessageDialog(private val context: Context?, private val message: String) {
        fun show() {
            context ?: return
            AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
        }
    }
}
