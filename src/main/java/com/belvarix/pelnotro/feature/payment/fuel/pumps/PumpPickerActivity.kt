/*
 * Hosts PumpPickerFragment directly in the window's content frame. The country code and station id
 * come from the intent that createIntent builds.
 */
package com.belvarix.pelnotro.feature.payment.fuel.pumps

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Hosts the pump picker of one station, as the station card's fuel payment opens it. */
class PumpPickerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start; after recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            // A missing country code makes the `as String` cast throw; a missing station id
            // becomes -1.
            val fragment = PumpPickerFragment.newInstance(
                intent.getStringExtra(EXTRA_COUNTRY_CODE) as String,
                intent.getLongExtra(EXTRA_STATION_ID, -1L)
            )
            // No layout is set; android.R.id.content is the window's own frame.
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, fragment, PumpPickerFragment.TAG)
                .commit()
        }
    }

    companion object {
        private const val EXTRA_COUNTRY_CODE = "country_code"
        private const val EXTRA_STATION_ID = "station_id"

        fun createIntent(context: Context, countryCode: String, stationId: Long): Intent =
            Intent(context, PumpPickerActivity::class.java)
                .putExtra(EXTRA_COUNTRY_CODE, countryCode)
                .putExtra(EXTRA_STATION_ID, stationId)
    }
}
