/*
 * Resolves the dynamic link carried by the launching intent, opens the first launch screen when
 * that succeeds, and closes itself once the lookup completes, whatever its outcome.
 */
package com.belvarix.analytics

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.belvarix.pelnotro.feature.firstlaunch.FirstLaunchActivity
import deeplinks.DynamicLinkClient
import logging.Logger

/**
 * Activity that receives a dynamic link and continues to the first launch screen.
 */
class DynamicLinksActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        DynamicLinkClient.getInstance()
            .getDynamicLink(intent)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    Logger.info("Success in obtaining dynamic link")
                    startActivity(Intent(this, FirstLaunchActivity::class.java))
                } else {
                    Logger.warn("Failed to receive dynamic link")
                    // On failure no next screen is started, and the exception is logged only when
                    // the task provides one.
                    task.exception?.let { exception ->
                        Logger.error(exception, "Error")
                    }
                }
                // This runs after both branches, so the activity finishes as soon as the task
                // completes.
                finish()
            }
    }
}
