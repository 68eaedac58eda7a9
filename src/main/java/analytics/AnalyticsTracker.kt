/*
 * Implements the app's analytics logger by writing every screen, user property and event to the
 * app's debug log. trackScreen, attach and track all end in setCurrentScreen, and trackEvent
 * builds a bundle of category, label and path for logEvent.
 */
package analytics

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.belvarix.tools.analytics.AnalyticsLogger
import com.belvarix.tools.analytics.screen.OnResumeScreenNameConfigurator
import logging.Logger
import javax.inject.Inject

/**
 * The app's analytics, kept in the app: screens, paths and events are written to the app's log.
 * It is also the app's [AnalyticsLogger].
 */
class AnalyticsTracker @Inject constructor() : AnalyticsLogger {

    /** The sections of the app that events are filed under. */
    enum class Screen(val category: String) {
        /**
         * category is the text filed with every event of the section.
         */
        STATIONS("stations"),
        DRIVERS_LOG("drivers log")
    }

    /** Reports [screen] as the screen now shown. */
    fun trackScreen(screen: AnalyticsScreen) {
        setCurrentScreen(screen.screenName)
    }

    /** Reports [screen] each time it is resumed; a screen without a lifecycle is reported once. */
    fun attach(screen: AnalyticsScreen) {
        // A lifecycle owner gets an observer bound to this tracker, and its screen name is read
        // once, here.
        if (screen is LifecycleOwner) {
            screen.lifecycle.addObserver(OnResumeScreenNameConfigurator(this, screen.screenName))
        } else {
            trackScreen(screen)
        }
    }

    /** Reports a page path, e.g. "station/menu". */
    fun track(path: String) {
        setCurrentScreen(path)
    }

    /** Reports [action] with its [label] in the section [screen], seen on [path]. */
    fun trackEvent(screen: Screen, action: String, label: String, path: String) {
        logEvent(action, Bundle().apply {
            putString(PARAM_CATEGORY, screen.category)
            putString(PARAM_LABEL, label)
            putString(PARAM_PATH, path)
        })
    }

    override fun setUserProperty(name: String, value: String) {
        Logger.d("analytics: user property %s = %s", name, value)
    }

    override fun setCurrentScreen(screenName: String) {
        Logger.d("analytics: screen %s", screenName)
    }

    override fun logEvent(name: String, params: Bundle) {
        // Keys are sorted so the line is stable; for example, category stations, label x and path
        // p are logged as category=stations, label=x, path=p.
        Logger.d("analytics: event %s %s", name, params.keySet().sorted().joinToString { "$it=${params.get(it)}" })
    }

    private companion object {
        const val PARAM_CATEGORY = "category"
        const val PARAM_LABEL = "label"
        const val PARAM_PATH = "path"
    }
}
