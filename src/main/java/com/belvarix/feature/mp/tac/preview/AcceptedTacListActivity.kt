/*
 * Hosts the accepted terms list screen. The activity injects itself, sets the accepted-terms
 * layout and applies the theme for the terms screen string. It also exposes its injected
 * DispatchingAndroidInjector through HasAndroidInjector.
 */
package com.belvarix.feature.mp.tac.preview

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import dagger.android.DispatchingAndroidInjector

import theme.ThemeHelper

import javax.inject.Inject

import com.dorronex.android.R.layout as LayoutResources
import com.dorronex.android.R.string as ResourceStrings

import injection.ActivityInjection
import dagger.android.HasAndroidInjector

class AcceptedTacListActivity : AppCompatActivity(), HasAndroidInjector {
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so androidInjector is already set when the
        // superclass restores fragments that may ask this activity for an injector.
        ActivityInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(LayoutResources.activityAcceptedTacList)
        ThemeHelper.applyTheme(this, ResourceStrings.tacScreen)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation acts like back, and returning true marks the event as handled.
        onBackPressed()

        return true
    }

    override fun androidInjector() = androidInjector

    companion object {
        /**
         * Builds an explicit intent with no extras, because the screen needs no input.
         */
        fun createIntent(context: Context): Intent = Intent(context, AcceptedTacListActivity::class.java)
    }
}
