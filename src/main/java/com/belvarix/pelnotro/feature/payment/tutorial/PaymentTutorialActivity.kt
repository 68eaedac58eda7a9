/*
 * Shows the payment tutorial as a full-screen view that closes when its OK button is tapped.
 * Callers open it through createIntent.
 */
package com.belvarix.pelnotro.feature.payment.tutorial

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belvarix.pelnotro.activities.BaseActivity
import ta.PaymentTutorialView

class PaymentTutorialActivity : BaseActivity() {

    private lateinit var tutorialView: PaymentTutorialView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs right after super.onCreate, before any content is set.
        injector.injectPaymentTutorialActivity(this)
        tutorialView = PaymentTutorialView(this)
        // Tapping OK only finishes the activity and sets no result for the caller.
        tutorialView.setOnOkClickListener { finish() }
        setContentView(tutorialView)
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, PaymentTutorialActivity::class.java)
        }
    }
}
