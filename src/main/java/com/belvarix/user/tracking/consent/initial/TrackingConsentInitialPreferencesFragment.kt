/*
 * Shows an initial consent screen with tracking and ads switches, an accept button and a privacy
 * link. Switch changes go to the view model, and its state is drawn back onto the switches. Accept
 * asks the view model to finish, and when its completed stream emits, the injected finalizer runs.
 * Injection in onAttach must happen before the view model is first read, because its factory needs
 * prefsWriter.
 */
package com.belvarix.user.tracking.consent.initial

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import consent.ConsentFinalizer
import consent.ConsentState
import consent.PreferencesWriter
import consent.PrivacyPolicyNavigator
import databinding.TrackingConsentInitialBinding
import initialprefs.TrackingConsentInitialViewModel
import initialprefs.TrackingConsentInitialViewModelFactory
import javax.inject.Inject
import injection.FragmentInjector

class TrackingConsentInitialPreferencesFragment : Fragment() {

    companion object {
        /**
         * qualifiedName is nullable in Kotlin, so the cast makes it a non-null String holding the
         * fully qualified class name.
         */
        val className = TrackingConsentInitialPreferencesFragment::class.qualifiedName as String
    }

    @Inject
    lateinit var prefsWriter: PreferencesWriter

    @Inject
    lateinit var trackingConsentFinalizer: ConsentFinalizer

    /**
     * The factory reads prefsWriter, so the first access must come after onAttach. setupView,
     * reached from onCreateView, is that first access.
     */
    private val viewModel by viewModels<TrackingConsentInitialViewModel> {
        TrackingConsentInitialViewModelFactory(prefsWriter, this)
    }

    /**
     * Inflated with no parent, and only on first access, which needs an attached context. The lazy
     * keeps one binding for the fragment's whole life.
     */
    private val binding: TrackingConsentInitialBinding by lazy {
        TrackingConsentInitialBinding.inflate(LayoutInflater.from(requireContext()), null, false)
    }

    override fun onAttach(context: Context) {
        // Fields are injected before super.onAttach, so they are set before any later lifecycle
        // step uses them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root.also {
        setupView()
    }

    private fun setupView() {
        // Observers are bound to viewLifecycleOwner, so they stop delivering once the fragment's
        // view is destroyed.
        viewModel.state.observe(viewLifecycleOwner, ::renderState)

        binding.trackingSwitch.setOnCheckedChangeListener(::onTrackingSwitched)
        binding.adsSwitch.setOnCheckedChangeListener(::onAdsSwitched)
        binding.acceptButton.setOnClickListener(::onAcceptClick)
        binding.privacyLink.setOnClickListener(::onPrivacyClick)

        viewModel.completed.observe(viewLifecycleOwner, ::onCompleted)
    }

    private fun renderState(state: ConsentState) {
        binding.trackingSwitch.isChecked = state.trackingEnabled
        binding.adsSwitch.isChecked = state.adsEnabled
    }

    private fun onTrackingSwitched(buttonView: CompoundButton?, isChecked: Boolean) =
        viewModel.setTrackingEnabled(isChecked)

    private fun onAdsSwitched(buttonView: CompoundButton?, isChecked: Boolean) =
        viewModel.setAdsEnabled(isChecked)

    private fun onAcceptClick(view: View) = viewModel.accept()

    private fun onPrivacyClick(view: View) =
        PrivacyPolicyNavigator().open(requireContext())

    /**
     * The Unit value is ignored, and the finalizer is called through its invoke operator.
     */
    private fun onCompleted(nothing: Unit) = trackingConsentFinalizer()
}
