/*
 * Shows a settings screen where an injected view model holds the tracking and ads consent state.
 * Observed state is written onto two switches while a rendering flag is set, so user toggles reach
 * the view model but rendered values do not. The toolbar's navigation button closes the activity,
 * and the privacy link opens the policy. Injection runs before super.onCreate so its fields are
 * ready.
 */
package com.belvarix.user.tracking.consent.prefs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import consent.ConsentState
import consent.PreferencesTheme
import consent.PrivacyPolicyNavigator
import com.dorronex.android.R.id as ViewIds
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import databinding.TrackingConsentPreferencesBinding
import injection.ActivityInjection
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import preferences.TrackingConsentPreferencesViewModel
import theme.ThemeHelper

class TrackingConsentPreferencesActivity : AppCompatActivity(), HasAndroidInjector {

    private val binding by lazy {
        TrackingConsentPreferencesBinding.inflate(LayoutInflater.from(this), null, false)
    }

    @Inject
    lateinit var viewModel: TrackingConsentPreferencesViewModel

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    /**
     * This is true only for the duration of renderState.
     */
    private var rendering = false

    /**
     * Per dagger.android, child components find their injector by looking up a host that
     * implements HasAndroidInjector.
     */
    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, which may restore fragments that ask this activity for an
        // injector.
        ActivityInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        ThemeHelper.apply(this, PreferencesTheme.DEFAULT)

        // A safe call: if the layout has no view with this id, no navigation listener is set.
        findViewById<Toolbar>(ViewIds.toolbar)
            ?.setNavigationOnClickListener(::onNavigateUp)

        setupListeners()
    }

    private fun setupListeners() {
        binding.content.privacyLink.setOnClickListener(::onPrivacyClick)

        viewModel.state.observe(this, ::renderState)

        // Changes made while renderState sets isChecked are ignored, so rendering does not
        // write back to the view model.
        binding.content.trackingSwitch.setOnCheckedChangeListener { view, _ ->
            if (!rendering) onTrackingToggled(view)
        }
        binding.content.adsSwitch.setOnCheckedChangeListener { view, _ ->
            if (!rendering) onAdsToggled(view)
        }
    }

    /**
     * Setting isChecked calls the change listener at once when the value differs, so the flag must
     * wrap both assignments. If the value is unchanged, no callback fires.
     */
    private fun renderState(state: ConsentState) {
        rendering = true
        binding.content.trackingSwitch.isChecked = state.trackingEnabled
        binding.content.adsSwitch.isChecked = state.adsEnabled
        rendering = false
    }

    private fun onNavigateUp(view: View) = finish()

    private fun onPrivacyClick(view: View) = PrivacyPolicyNavigator().open(this)

    /**
     * Reads the state from the view rather than from the listener's Boolean. The cast fails with
     * ClassCastException if the view is not a SwitchCompat.
     */
    private fun onTrackingToggled(view: View) =
        viewModel.setTrackingEnabled((view as SwitchCompat).isChecked)

    private fun onAdsToggled(view: View) =
        viewModel.setAdsEnabled((view as SwitchCompat).isChecked)
}
