/*
 * Shows a promo screen whose remaining show count is kept in preferences. The count read in
 * onCreate is captured by the skip button, which stores one less, or zero when the don't-show box
 * is ticked, and then closes the screen. The get-app button stores zero and starts fast fueling
 * without finishing the screen.
 */
package com.belvarix.onboarding

import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import com.dorronex.android.R
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import javax.inject.Inject
import fastfueling.FastFuelingLauncher
import common.PreferencesStore
import dagger.android.AndroidInjection
import dagger.android.HasAndroidInjector
import util.ViewInjector

class EasyFuelPromoActivity : AppCompatActivity(), HasAndroidInjector {

    @Inject
    lateinit var preferences: PreferencesStore

    @Inject
    lateinit var fastFuelingLauncher: FastFuelingLauncher

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    /**
     * Lazy lookups cache their first result, so these views must not be read before
     * setContentView.
     */
    private val dontShowCheckBox by lazy { findViewById<CheckBox>(R.id.checkbox_dont_show) }

    private val appButton by lazy { findViewById<Button>(R.id.get_app_button) }

    private val skipButton by lazy { findViewById<Button>(R.id.skip_button) }

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ViewInjector.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so preferences and the launcher are set before
        // anything uses them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // Window feature requests must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_easy_fuel_promo)

        // How many more times the promo is shown
        val remainingExecutions = preferences.easyFuelPromoCounter().get() ?: 0

        skipButton.setOnClickListener { view: View -> onContinueClicked(remainingExecutions, view) }
        appButton.setOnClickListener { view: View -> onGetAppClicked(view) }
    }

    private fun onContinueClicked(remainingExecutions: Int, view: View) {
        val newRemaining = if (dontShowCheckBox.isChecked) 0 else remainingExecutions - 1
        savePreference(newRemaining)
        finish()
    }

    private fun onGetAppClicked(view: View) {
        savePreference(0)
        fastFuelingLauncher.launch(this)
    }

    private fun savePreference(value: Int) {
        preferences.easyFuelPromoCounter().set(value)
    }

}
