/*
 * Hosts a test screen for card 3DS1 authentication. Every activity result is passed on to the
 * shared result helper, and each new intent delivered to the activity restarts authentication
 * through the authenticator.
 */
package com.belvarix.payment.adyen

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dorronex.android.R
import com.belvarix.pelnotro.feature.payment.strategies.adyen.Card3DS1Authenticator
import com.google.android.material.snackbar.Snackbar
import com.priretia.payment.util.ActivityResultHelper

class TestAdyenPaymentActivity : AppCompatActivity() {

    /**
     * Must be assigned before a new intent reaches this activity; otherwise onNewIntent throws
     * UninitializedPropertyAccessException.
     */
    lateinit var card3DS1Authenticator: Card3DS1Authenticator

    val paymentResultHelper = ActivityResultHelper()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the request code, result code and data unchanged so the helper can match the
        // result to its request.
        paymentResultHelper.emitResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_adyen_payment)
        setSupportActionBar(findViewById(R.id.toolbar))

        findViewById<View>(R.id.fab).setOnClickListener { view ->
            Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                .setAction("Action", null).show()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The delivered intent goes straight to the authenticator, not to the activity's stored
        // intent.
        card3DS1Authenticator.startAuthentication(intent)
    }
}
