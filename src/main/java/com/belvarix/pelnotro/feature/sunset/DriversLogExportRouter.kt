/*
 * Runs the driver's log export in two steps. requestExport opens the save-document picker for a
 * CSV file from the fragment. The fragment must then pass its onActivityResult arguments to
 * handleActivityResult, which writes the trips through TripsExportViewModel. The two steps meet
 * only through REQUEST_CODE_EXPORT_DRIVERS_LOG.
 */
package com.belvarix.pelnotro.feature.sunset

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.belvarix.pelnotro.viewmodels.TripsExportViewModel
import intents.DocumentIntentFactory
import io.reactivex.disposables.CompositeDisposable
import logging.Logger
import rxinterop.toRxObservable
import schedulers.SqlBriteScheduler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Exports the whole driver's log before the app is sunset: asks the user where to save the file,
 * then writes the trips there when the picker returns to the fragment.
 */
object DriversLogExportRouter {

    /**
     * Links the picker request to its result; the fragment must not use 12 for any other request.
     */
    private const val REQUEST_CODE_EXPORT_DRIVERS_LOG = 12
    private const val MIME_TYPE = "text/csv"

    /** Opens the save-document picker; the result comes back to the fragment's onActivityResult. */
    @JvmStatic
    fun requestExport(fragment: Fragment) {
        // The suggested name carries the local time to the minute, so two exports within one
        // minute suggest the same name.
        val fileName = String.format(
            Locale.getDefault(),
            "Exported_trips_%s.csv",
            SimpleDateFormat("yyyy-MM-dd-HHmm", Locale.getDefault()).format(Date())
        )
        // Started from the fragment, so the result comes back to the fragment's onActivityResult
        // with this request code.
        fragment.startActivityForResult(
            DocumentIntentFactory.create(MIME_TYPE, fileName),
            REQUEST_CODE_EXPORT_DRIVERS_LOG
        )
    }

    /**
     * The same as requestExport, under a second name for callers.
     */
    @JvmStatic
    fun exportDriversLog(fragment: Fragment) = requestExport(fragment)

    /**
     * Writes the trips of viewModel to the picked document; other results are ignored. The write
     * is added to disposables, so clearing them stops it.
     */
    @JvmStatic
    fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        viewModel: TripsExportViewModel,
        disposables: CompositeDisposable
    ) {
        // Other request codes and a cancelled picker are ignored.
        if (requestCode != REQUEST_CODE_EXPORT_DRIVERS_LOG || resultCode != Activity.RESULT_OK) return
        // A result without a document URI writes nothing.
        val uri = data?.data ?: return
        // Runs the write on SqlBriteScheduler's IO threads and converts it with toRxObservable
        // before subscribing. Success and failure are only logged.
        disposables.add(
            viewModel.writeExportToUri(uri)
                .subscribeOn(SqlBriteScheduler.io())
                .toRxObservable()
                .subscribe(
                    { written -> Logger.d("Driver's log exported to %s", written) },
                    { error -> Logger.d(error) }
                )
        )
    }
}
