/*
 * Hosts the OTP verification screen. createIntent packs the session id, phone number and attempt
 * count into extras, and onCreate reads them back into a new OtpVerificationFragment placed in
 * fragment_container. It provides the Dagger injector for its fragments. As the
 * VerificationListener, it finishes with RESULT_OK on success or RESULT_CANCELED on cancel.
 */
package com.belvarix.signin.otpverification.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dorronex.android.R
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import injection.ActivityInjection
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import theme.ThemeHelper
import verification.VerificationListener

internal class OtpVerificationActivity : AppCompatActivity(), HasAndroidInjector, VerificationListener {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    companion object IntentFactory {
        // The extra keys must match the ones showOtpFragment reads back; a blank session id or
        // phone number makes the later require checks throw.
        fun createIntent(context: Context, sessionId: String, phoneNumber: String, attempts: Int): Intent {
            return Intent(context, OtpVerificationActivity::class.java)
                .putExtra("SESSION_ID", sessionId)
                .putExtra("PHONE_TAG", phoneNumber)
                .putExtra(ATTEMPTS_TAG, attempts)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so androidInjector is ready before super.onCreate
        // recreates any saved fragments that ask for it.
        ActivityInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_verification)
        ThemeHelper.applyTheme(this, R.style.OtpVerificationTheme)
        // On recreation the fragment manager restores the existing fragment, so the fragment is
        // only added on first creation to avoid a second copy.
        if (savedInstanceState == null) {
            showOtpFragment()
        }
    }

    private fun showOtpFragment() {
        val sessionId: String? = intent?.getStringExtra("SESSION_ID")
        val phoneNumber: String? = intent?.getStringExtra("PHONE_TAG")
        // -1000 marks a missing attempts value
        val attempts: Int? = intent?.getIntExtra(ATTEMPTS_TAG, -1000)
        require(!sessionId.isNullOrEmpty()) { "not empty sessionId required" }
        require(!phoneNumber.isNullOrEmpty()) { "not empty phoneNumber required" }
        // getIntExtra returns its default instead of null, so this check fails only when intent is
        // null; a missing extra arrives here as -1000.
        requireNotNull(attempts) { "non null attempts required" }
        val fragment = OtpVerificationFragment.newInstance(sessionId, phoneNumber, attempts)

        // replace clears anything already in fragment_container and tags the new fragment so it
        // can be found by that tag later.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, "OtpVerificationFragment")
            .commit()
    }

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    override fun onVerificationSucceeded() {
        setResult(AppCompatActivity.RESULT_OK)
        finish()
    }

    override fun onVerificationCancelled() {
        setResult(AppCompatActivity.RESULT_CANCELED)
        finish()
    }

    /**
     * Routes the toolbar Up action through back handling and returns true to mark the navigation
     * as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }
}
