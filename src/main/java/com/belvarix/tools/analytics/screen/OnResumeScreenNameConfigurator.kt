/*
 * Lifecycle observer that reports a fixed screen name to analytics each time its lifecycle owner
 * resumes.
 */
package com.belvarix.tools.analytics.screen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.belvarix.tools.analytics.AnalyticsLogger

class OnResumeScreenNameConfigurator(
    private val analyticsLogger: AnalyticsLogger,
    private val screenName: String
) : LifecycleObserver {

    /**
     * Fires on every resume, so returning to the screen reports it again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        analyticsLogger.setCurrentScreen(screenName)
    }
}
