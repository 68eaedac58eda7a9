/*
 * Hosts the gamification game screen, and its companion builds the intent that opens it. Dagger
 * injection, analytics tagging and screen tracking all happen in onCreate before the superclass
 * call. The activity then sets its layout and applies the game theme. Because it exposes a
 * dispatching injector, fragments inside it can be injected through it, and tapping up navigation
 * closes the activity.
 */
package com.belvarix.feature.gamification.game.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.belvarix.tools.analytics.AnalyticsLogger
import dagger.android.DispatchingAndroidInjector
import javax.inject.Inject
import injection.ActivityInjection
import dagger.android.HasAndroidInjector
import com.dorronex.android.R.layout as GamificationLayouts
import com.dorronex.android.R.style as GamificationStyles
import analytics.AnalyticsTagHelper
import theme.ThemeHelper

class GamificationGameActivity : AppCompatActivity(), HasAndroidInjector {

    companion object {
        fun createIntent(context: Context) = Intent(context, GamificationGameActivity::class.java)
    }

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    /**
     * Gives child fragments the injector that was filled in onCreate.
     */
    override fun androidInjector() = androidInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        // The screen is tracked before super.onCreate so analyticsLogger is already injected; the
        // injector above is also set before any fragment can be restored.
        ActivityInjection.inject(this)
        val sectionInfo = AnalyticsTagHelper.tagFor(this, "gamification")
        AnalyticsTagHelper.trackScreen(analyticsLogger, this, sectionInfo)
        super.onCreate(savedInstanceState)
        setContentView(GamificationLayouts.activity_gamification_game)
        // The theme is applied after the content view is set.
        ThemeHelper.applyTheme(this, GamificationStyles.gameTheme)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

}
