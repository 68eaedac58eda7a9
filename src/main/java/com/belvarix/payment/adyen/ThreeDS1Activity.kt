/*
 * Runs a 3DS1 page for the URL passed in its start intent and returns the outcome to the caller.
 * getStartActivityIntent builds that intent. onCreate loads the URL through an ActivityHost, or
 * shows an error dialog when no URL is present. A later intent delivered to the activity becomes
 * an OK result carrying that intent's data URI, and the activity then closes.
 */
package com.belvarix.payment.adyen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.dorronex.android.R
import com.belvarix.pelnotro.activities.RootActivity
import com.belvarix.pelnotro.utils.ActivityHost
import dialogs.showErrorAlertDialog

class ThreeDS1Activity : AppCompatActivity() {

    private fun showErrorAlertDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.payment_error_connection_issues_message)
            .setTitle(R.string.payment_result_failed)
            .setCancelable(false)
            .showErrorAlertDialog {
                // Leaving the error goes back to the root screen, and finish() removes this
                // activity from the back stack.
                startActivity(Intent(this, RootActivity::class.java))
                finish()
            }
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both a missing extras bundle and a missing ARG_URL give null here and lead to the error
        // dialog.
        val url = intent?.extras?.getString(ARG_URL)
        if (url != null) {
            setContentView(R.layout.activity_threeds1)

            // Closing without calling setResult leaves the caller with the default canceled
            // result.
            findViewById<Button>(R.id.cancel_button).setOnClickListener { finish() }
            val activityHost = ActivityHost(this)
            activityHost.loadUrl(url)
        } else {
            showErrorAlertDialog()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val resultIntent = Intent()
            // Only the data URI is copied; extras on the incoming intent are not passed back.
            resultIntent.data = intent.data
            setResult(RESULT_OK, resultIntent)
        }
        // Runs even when the intent is null, so the activity closes without an OK result.
        finish()
    }

    companion object {
        private const val ARG_URL = "ARG_URL"

        fun getStartActivityIntent(context: Context, url: String): Intent {
            val intent = Intent(context, ThreeDS1Activity::class.java)
            intent.putExtra(ARG_URL, url)
            return intent
        }
    }
}
