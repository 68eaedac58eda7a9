/*
 * First tracking consent screen, with accept, decline, preferences, learn-more and privacy-policy
 * buttons. Accept and decline store an all-accepted or all-declined ConsentState, then call the
 * finalizer; the other buttons open further screens. Dependencies are injected when the fragment
 * attaches.
 */
package com.belvarix.user.tracking.consent

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import consent.ConsentFinalizer
import consent.ConsentState
import consent.PreferencesWriter
import consent.PrivacyPolicyNavigator
import consent.PrivacyPolicyScreenLauncher
import consent.TrackingConsentInitialPreferencesLauncher

import dagger.android.support.AndroidSupportInjection

import databinding.FragmentTrackingConsentInfoBinding

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrackingConsentInfoFragment : Fragment() {

    @Inject
    lateinit var privacyPolicyScreenLauncher: PrivacyPolicyScreenLauncher

    @Inject
    lateinit var trackingConsentInitialPreferencesLauncher: TrackingConsentInitialPreferencesLauncher

    @Inject
    lateinit var trackingConsentFinalizer: ConsentFinalizer

    @Inject
    lateinit var prefsWriter: PreferencesWriter

    /**
     * Inflated once per fragment instance; onCreateView returns this same root each time.
     */
    private val binding: FragmentTrackingConsentInfoBinding by lazy {
        FragmentTrackingConsentInfoBinding.inflate(LayoutInflater.from(requireContext()), null, false)
    }

    private fun setupClickListeners() {
        with(binding) {
            preferencesButton.setOnClickListener(this@TrackingConsentInfoFragment::onPreferencesClick)
            acceptButton.setOnClickListener(this@TrackingConsentInfoFragment::onAcceptClick)
            declineButton.setOnClickListener(this@TrackingConsentInfoFragment::onDeclineClick)
            learnMoreButton.setOnClickListener(this@TrackingConsentInfoFragment::onLearnMoreClick)
            privacyPolicyButton.setOnClickListener(this@TrackingConsentInfoFragment::onPrivacyPolicyClick)
        }
    }

    override fun onAttach(context: Context) {
        // Injected before super.onAttach, so fields exist before any lifecycle callback uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Accessing the binding here creates it, and the listeners are attached to that instance.
        setupClickListeners()
        return binding.root
    }

    // Stores the choice first, then finishes the consent flow on the main thread.
    private fun saveConsent(trackingConsent: ConsentState) {
        // Tied to the view lifecycle: if the view is destroyed first, the coroutine is cancelled
        // and the finalizer may not run.
        viewLifecycleOwner.lifecycleScope.launch {
            prefsWriter.write(trackingConsent)
            // Runs only after write returns, so the flow never ends before the choice is stored.
            withContext(Dispatchers.Main) { trackingConsentFinalizer() }
        }
    }

    private fun onPreferencesClick(view: View) {
        // Opens the detailed preferences without saving anything.
        trackingConsentInitialPreferencesLauncher.launch()
    }

    private fun onAcceptClick(view: View) {
        saveConsent(ConsentState.allAccepted())
    }

    private fun onDeclineClick(view: View) {
        saveConsent(ConsentState.allDeclined())
    }

    private fun onLearnMoreClick(view: View) {
        // Uses a fresh navigator, unlike the injected launcher used by the privacy policy button.
        PrivacyPolicyNavigator().open(requireContext())
    }

    private fun onPrivacyPolicyClick(view: View) {
        privacyPolicyScreenLauncher.launch(requireContext())
    }

    companion object {
        private val TAG = TrackingConsentInfoFragment::class.qualifiedName as String
    }
}
