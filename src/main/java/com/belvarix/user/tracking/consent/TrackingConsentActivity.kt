/*
 * Hosts the tracking consent flow in a fragment container and serves as the Dagger injector for
 * its fragments. It injects itself before creation. Fragments then call back to either show the
 * initial preferences screen or leave the flow.
 */
package com.belvarix.user.tracking.consent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window

import androidx.appcompat.app.AppCompatActivity

import com.belvarix.user.tracking.consent.initial.TrackingConsentInitialPreferencesFragment

import consent.ActivityWindowConfigurator
import onboarding.NextScreenLauncher

import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import databinding.ActivityTrackingConsentBinding

import javax.inject.Inject

class TrackingConsentActivity : AppCompatActivity(), HasAndroidInjector {

    private val binding by lazy { ActivityTrackingConsentBinding.inflate(LayoutInflater.from(this), null, false) }

    @Inject
    lateinit var nextScreenLauncher: NextScreenLauncher

    @Inject
    lateinit var androidInjector : DispatchingAndroidInjector<Any>

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ActivityWindowConfigurator.configure(this)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so fields are set before any restored fragments
        // attach.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
    }

    fun proceedToNextScreen() {
        nextScreenLauncher.launch(this)
        // Finishing removes this activity, so pressing back on the next screen does not return to
        // consent.
        finish()
    }

    fun showInitialPreferences() {
        // Added to the back stack, so pressing back returns to the previous fragment.
        supportFragmentManager.beginTransaction().replace(
            binding.fragmentContainer.id,
            TrackingConsentInitialPreferencesFragment(),
            TrackingConsentInitialPreferencesFragment.className
        )
            .addToBackStack(TrackingConsentInitialPreferencesFragment.className)
            .commit()
    }

    override fun androidInjector(): AndroidInjector<Any> = androidInjector
}
